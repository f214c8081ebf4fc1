/*
 * Each invoke passes the held params to api.getUploadParameters and returns whatever that yields.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

class UploadParamsCall(
    private val api: HttpApi,
    private val params: Map<String, Any?>
) : suspend () -> Any? {
    override suspend operator fun invoke() = api.getUploadParameters(params)
}
