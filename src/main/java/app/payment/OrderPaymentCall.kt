package app.payment

import com.galdalio.clash.net.http.HttpApi

/**
 * Caller for [HttpApi.orderPayment].
 *
 * Delegates directly to [HttpApi.orderPayment] with the given parameters.
 */
internal class OrderPaymentCall(
    private val api: HttpApi,
    private val params: Map<String, Any?>,
) : suspend () -> Any? {
    /**
     * Sends the order payment request.
     *
     * @return the raw result from the server.
     */
    override suspend operator fun invoke() = api.orderPayment(params)
}
