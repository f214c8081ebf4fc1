/*
 * Forwards the params map unchanged to HttpApi.getActivity and returns its result.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

suspend fun GetActivityRequest(api: HttpApi, params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.getActivity(params)
