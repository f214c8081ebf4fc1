package app.payment

import com.galdalio.clash.net.http.HttpApi

/**
 * Caller for [HttpApi.bilaiWebPay].
 *
 * Delegates directly to [HttpApi.bilaiWebPay] with the given parameters.
 */
internal class BilaiWebPayCall(
    private val api: HttpApi,
    private val params: Map<String, Any?>,
) : suspend () -> Any? {
    /**
     * Sends the bilaiWebPay request.
     *
     * @return the raw result from the server.
     */
    override suspend operator fun invoke() = api.bilaiWebPay(params)
}
