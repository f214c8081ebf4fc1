/*
 * Loads the host list from getBzyHostGithub, decrypts it with AESUtil and saves it in MMKV before
 * signalling success; exceptions are printed and reported through callback.err().
 */
package app.domain

import com.tencent.mmkv.MMKV
import com.galdalio.clash.listener.AsyncCallback
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.util.AESUtil

class GithubHostLoader(private val api: HttpApi, private val callback: AsyncCallback) {

    suspend fun load() {
        try {
            val hostCode = api.getBzyHostGithub()?.takeIf { it.isNotEmpty() }
            if (hostCode != null) {
                // The decrypted payload is a '+'-separated host list; the first entry is stored separately.
                val decode = AESUtil.decrypt(hostCode)!!
                val split = decode.split("+")
                if (split.isNotEmpty()) {
                    MMKV.defaultMMKV().encode("first_host", split[0])
                    // toSet() drops duplicate hosts, so a payload "a+b+a" stores first_host "a"
                    // and router_host {a, b}.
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
