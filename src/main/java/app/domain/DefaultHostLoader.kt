/*
 * Follows the same fetch, decrypt and store flow using getBzyHostDef. It writes the same
 * first_host and router_host MMKV keys as the other host loaders, so whichever loader finishes
 * last decides the stored values.
 */
package app.domain

import com.tencent.mmkv.MMKV
import com.galdalio.clash.listener.AsyncCallback
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.util.AESUtil

class DefaultHostLoader(private val api: HttpApi, private val callback: AsyncCallback) {

    suspend fun load() {
        try {
            val hostCode = api.getBzyHostDef()?.takeIf { it.isNotEmpty() }
            if (hostCode != null) {
                // The decrypted payload is a '+'-separated host list; the first entry is stored separately.
                val decode = AESUtil.decrypt(hostCode)!!
                val split = decode.split("+")
                if (split.isNotEmpty()) {
                    MMKV.defaultMMKV().encode("first_host", split[0])
                    MMKV.defaultMMKV().encode("router_host", split.toSet())
                }
            }
            callback.suc()
        } catch (e: Exception) {
            e.printStackTrace()
            callback.err()
        }
    }
}
