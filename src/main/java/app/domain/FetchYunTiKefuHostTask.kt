/*
 * Requests the YunTi kefu host from api, handing the result to listener.suc; on any exception it
 * prints the trace and calls listener.err.
 */
package app.domain

import com.galdalio.clash.listener.AsyncBodyCallback
import com.galdalio.clash.net.http.HttpApi

suspend fun FetchYunTiKefuHostTask(api: HttpApi, listener: AsyncBodyCallback) {
    try {
        val rs = api.getYunTiKefuHost()
        listener.suc(rs)
    } catch (e: Exception) {
        e.printStackTrace()
        listener.err()
    }
}
