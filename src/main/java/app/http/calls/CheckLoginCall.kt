/*
 * Each invoke calls api.checkLogin with the held params map and returns its result.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

class CheckLoginCall(private val api: HttpApi,private val params: Map<String,Any?>) : suspend () -> Any? {
    override suspend operator fun invoke() = api.checkLogin(params)
}
