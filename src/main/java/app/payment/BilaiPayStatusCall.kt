package app.payment

import com.galdalio.clash.net.http.HttpApi

/**
 * Caller for [HttpApi.biLaiPayStatus].
 *
 * Delegates directly to [HttpApi.biLaiPayStatus] with the given parameters.
 */
internal class BilaiPayStatusCall(
    private val api: HttpApi,
    private val params: Map<String, Any?>,
) : suspend () -> Any? {
    /**
     * Sends the payment status request.
     *
     * @return the raw result from the server.
     */
    override suspend operator fun invoke() = api.biLaiPayStatus(params)
}
