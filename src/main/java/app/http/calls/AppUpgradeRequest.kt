package app.http.calls

import com.galdalio.clash.net.http.HttpApi

/**
 * Wraps appUpgrade; the result is untyped, so callers must cast it themselves.
 */
suspend fun AppUpgradeRequest(param: HttpApi,params: Map<String, @JvmSuppressWildcards Any>): Any? =
    param.appUpgrade(params)
