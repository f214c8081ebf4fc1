/*
 * Hands the header map and a prebuilt OkHttp body unchanged to HttpApi.appStopStatus; the return
 * type comes from that call.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi
import okhttp3.RequestBody

suspend fun AppStopStatusRequest(
    api: HttpApi,
    headers: Map<String, @JvmSuppressWildcards Any>,
    body: RequestBody
) = api.appStopStatus(headers, body)
