/*
 * Wraps api.pcPayStatus(params) as a suspend lambda that returns its result untyped.
 */
package app.webpay

import com.galdalio.clash.net.http.HttpApi

class PcPayStatusRequest(val api: HttpApi, val params: HashMap<String, Any?>) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return api.pcPayStatus(params)
    }
}
