/*
 * Passes the result of getBzyKefuHost to callback.suc, or prints the stack trace and calls
 * callback.err if the call throws.
 */
package app.domain

import com.galdalio.clash.listener.AsyncBodyCallback
import com.galdalio.clash.net.http.HttpApi

suspend fun FetchKefuHost(api: HttpApi, callback: AsyncBodyCallback) {
    try {
        callback.suc(api.getBzyKefuHost())
    } catch(e: Exception) {
        e.printStackTrace()
        callback.err()
    }
}
