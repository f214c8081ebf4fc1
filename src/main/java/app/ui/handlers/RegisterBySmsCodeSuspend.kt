/*
 * Suspending pass-through that sends a prepared RequestBody to api.registerBySMSCode.
 */
package app.ui.handlers

import com.galdalio.clash.net.http.HttpApi
import okhttp3.RequestBody

suspend fun registerBySmsCodeSuspend(api: HttpApi, body: RequestBody) =
    api.registerBySMSCode(body)
