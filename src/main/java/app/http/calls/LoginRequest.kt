/*
 * Passes the params map straight to HttpApi.login and returns whatever it yields.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

suspend fun LoginRequest(api: HttpApi, params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.login(params)
