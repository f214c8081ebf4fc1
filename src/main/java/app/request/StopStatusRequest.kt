/*
 * Forwards the parameter map and request body to HttpApi.appStopStatus in a suspending call and
 * returns its result.
 */
package app.request

import com.galdalio.clash.net.http.HttpApi
import okhttp3.RequestBody

suspend fun stopStatusRequest(
    httpApi: HttpApi,
    parameters: Map<String, Any?>,
    body: RequestBody,
) = httpApi.appStopStatus(parameters, body)
