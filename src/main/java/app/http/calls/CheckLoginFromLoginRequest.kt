/*
 * Forwards the params map as-is to HttpApi.checkLogin and returns its result.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

suspend fun CheckLoginFromLoginRequest(api: HttpApi, params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.checkLogin(params)
