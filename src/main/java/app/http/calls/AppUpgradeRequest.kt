/*
 * Forwards the params map as-is to HttpApi.appUpgrade and returns its result.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

suspend fun AppUpgradeRequest(api: HttpApi,params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.appUpgrade(params)
