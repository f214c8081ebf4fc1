/*
 * Passes the params map straight to HttpApi.phOrderList and returns whatever it yields.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

suspend fun PhOrderListRequest(api: HttpApi, params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.phOrderList(params)
