/*
 * Forwards the body to postErrLog, returning its result and letting exceptions propagate.
 */
package app.domain

import com.galdalio.clash.net.http.HttpApi
import okhttp3.RequestBody

suspend fun PostErrorLog(api: HttpApi, body: RequestBody) = api.postErrLog(body)
