/*
 * Fetches a host through hbGetBzyKefuHost and passes it straight to callback.suc, with no
 * decryption or storage; exceptions go to callback.err().
 */
package app.domain

import com.galdalio.clash.listener.AsyncBodyCallback
import com.galdalio.clash.net.http.HttpApi

class KefuHostLoader(private val api: HttpApi, private val callback: AsyncBodyCallback) {

    suspend fun load() {
        try {
            val host = api.hbGetBzyKefuHost()
            callback.suc(host)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.err()
        }
    }

}
