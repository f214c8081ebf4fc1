/*
 * Forwards the caller's params map unchanged to HttpApi.appStartupStatus and suspends until it
 * returns.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

suspend fun AppStartupStatusRequest(api: HttpApi,params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.appStartupStatus(params)
