package app.payment

import com.galdalio.clash.net.http.HttpApi
import okhttp3.RequestBody

/**
 * Caller for [HttpApi.getPayClientSecret].
 *
 * Delegates directly to [HttpApi.getPayClientSecret] with the given parameters and body.
 */
internal class WeChatPayClientSecretCall(
    private val api: HttpApi,
    private val params: Map<String, Any?>,
    private val body: RequestBody,
) : suspend () -> Any? {
    /**
     * Sends the get-client-secret request.
     *
     * @return the raw result from the server.
     */
    override suspend operator fun invoke() = api.getPayClientSecret(params, body)
}
