package app.payment

import com.galdalio.clash.net.http.HttpApi

/**
 * Caller for [HttpApi.phPay].
 *
 * Delegates directly to [HttpApi.phPay] with the given parameters.
 */
internal class PhPayCall(
    private val api: HttpApi,
    private val params: Map<String, Any?>,
) : suspend () -> Any? {
    /**
     * Sends the phPay request.
     *
     * @return the raw result from the server.
     */
    override suspend operator fun invoke() = api.phPay(params)
}
