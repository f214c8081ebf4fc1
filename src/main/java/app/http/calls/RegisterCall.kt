/*
 * Each invoke forwards the held params map to api.register and returns its result.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

class RegisterCall(private val api: HttpApi, private val params: Map<String, Any?>) : suspend () -> Any? {
    override suspend operator fun invoke() = api.register(params)
}
