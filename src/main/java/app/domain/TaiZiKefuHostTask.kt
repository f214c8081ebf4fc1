/*
 * Calls getTaiZiKefuHost once and passes its result to callback.suc. If the call or suc throws an
 * Exception, the trace is printed and err is called.
 */
package app.domain

import com.galdalio.clash.listener.AsyncBodyCallback
import com.galdalio.clash.net.http.HttpApi

class TaiZiKefuHostTask(
    private val api: HttpApi,
    private val callback: AsyncBodyCallback
) {
    suspend fun run() {
        try {
            val result = api.getTaiZiKefuHost()
            callback.suc(result)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.err()
        }
    }
}
