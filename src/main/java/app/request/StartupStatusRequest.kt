/*
 * Suspends on HttpApi.appStartupStatus with the given parameter map and returns that call's result
 * unchanged.
 */
package app.request

import com.galdalio.clash.net.http.HttpApi

suspend fun startupStatusRequest(
    httpApi: HttpApi,
    parameters: Map<String, Any?>,
) = httpApi.appStartupStatus(parameters)
