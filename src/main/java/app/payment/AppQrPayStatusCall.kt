package app.payment

import com.galdalio.clash.net.http.HttpApi

/**
 * Caller for [HttpApi.appQRPayStatus].
 *
 * Delegates directly to [HttpApi.appQRPayStatus] with the given parameters.
 */
internal class AppQrPayStatusCall(
    private val api: HttpApi,
    private val params: Map<String, Any?>,
) : suspend () -> Any? {
    /**
     * Sends the QR payment status request.
     *
     * @return the raw result from the server.
     */
    override suspend operator fun invoke() = api.appQRPayStatus(params)
}
