/*
 * Passes the params map straight to HttpApi.upgradeVersion and returns whatever it yields.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

suspend fun UpgradeVersionRequest(api: HttpApi, params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.upgradeVersion(params)
