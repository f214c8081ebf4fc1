/*
 * Forwards the params map to HttpApi.getActivity and returns whatever it returns.
 */
package app.ui.handlers

import com.galdalio.clash.net.http.HttpApi

suspend fun fetchActivity(
    api: HttpApi,
    params: Map<String, Any>,
) = api.getActivity(params)
