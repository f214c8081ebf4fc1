package app.payment

import com.galdalio.clash.net.http.HttpApi

/**
 * Caller for [HttpApi.bilaiPay].
 *
 * Delegates directly to [HttpApi.bilaiPay] with the given parameters.
 */
internal class BilaiPayCall(
    private val api: HttpApi,
    private val params: Map<String, Any?>,
) : suspend () -> Any? {
    /**
     * Sends the bilaiPay request.
     *
     * @return the raw result from the server.
     */
    override suspend operator fun invoke() = api.bilaiPay(params)
}
