package app.payment

import com.galdalio.clash.net.http.HttpApi

/**
 * Caller for [HttpApi.phRechargeInfo].
 *
 * Delegates directly to [HttpApi.phRechargeInfo] with the given parameters.
 */
internal class PhRechargeInfoCall(
    private val api: HttpApi,
    private val params: Map<String, Any?>,
) : suspend () -> Any? {
    /**
     * Sends the recharge info request.
     *
     * @return the raw result from the server.
     */
    override suspend operator fun invoke() = api.phRechargeInfo(params)
}
