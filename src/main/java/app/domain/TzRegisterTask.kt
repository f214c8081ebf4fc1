/*
 * Picks a register endpoint by type: "182269" and "182308" each get their own call, and any other
 * string uses getTzRegister. The result goes to callback.suc. An Exception from the call or from
 * suc is printed and reported through err.
 */
package app.domain

import com.galdalio.clash.listener.AsyncBodyCallback
import com.galdalio.clash.net.http.HttpApi

class TzRegisterTask(
    private val type: String,
    private val api: HttpApi,
    private val callback: AsyncBodyCallback
) {
    suspend fun run() {
        try {
            val result = when (type) {
                "182269" -> api.getTz182269Register()
                "182308" -> api.getTz182308Register()
                else -> api.getTzRegister()
            }
            callback.suc(result)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.err()
        }
    }
}
