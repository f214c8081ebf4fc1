/*
 * Forwards the params map unchanged to HttpApi.getExpiryDays and returns its result.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

suspend fun GetExpiryDaysRequest(api: HttpApi, params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.getExpiryDays(params)
