/*
 * Forwards the params map unchanged to HttpApi.getAirportNode and returns its result.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

suspend fun GetAirportNodeRequest(api: HttpApi, params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.getAirportNode(params)
