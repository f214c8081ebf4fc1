package app.payment

import com.galdalio.clash.net.http.HttpApi

/**
 * Caller for [HttpApi.appPcPointCardPay].
 *
 * Delegates directly to [HttpApi.appPcPointCardPay] with the given parameters.
 */
internal class AppPcPointCardPayCall(
    private val api: HttpApi,
    private val params: Map<String, Any?>,
) : suspend () -> Any? {
    /**
     * Sends the point card payment request.
     *
     * @return the raw result from the server.
     */
    override suspend operator fun invoke() = api.appPcPointCardPay(params)
}
