/*
 * Fetches an encrypted host list from the AWS endpoint of HttpApi, decrypts it and saves it to the
 * default MMKV store, then reports success through the callback; any exception becomes
 * callback.err().
 */
package app.domain

import com.tencent.mmkv.MMKV
import com.galdalio.clash.listener.AsyncCallback
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.util.AESUtil

class AwsHostLoader(private val api: HttpApi, private val callback: AsyncCallback) {

    suspend fun load() {
        try {
            val hostCode = api.getBzyHostAWS()?.takeIf { it.isNotEmpty() }
            // A null or empty response skips storage but still ends in callback.suc(), leaving the
            // previously stored hosts in place.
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
