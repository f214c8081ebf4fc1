/*
 * Forwards the parameter map and request body to HttpApi.appUpStatus in a suspending call and
 * returns its result.
 */
package app.request

import com.galdalio.clash.net.http.HttpApi
import okhttp3.RequestBody

suspend fun upStatusRequest(
    httpApi: HttpApi,
    parameters: Map<String, Any?>,
    body: RequestBody,
) = httpApi.appUpStatus(parameters, body)
