/*
 * Suspends on HttpApi.appUpgrade with the given parameter map and returns that call's result
 * unchanged.
 */
package app.request

import com.galdalio.clash.net.http.HttpApi

suspend fun upgradeCheckRequest(
    httpApi: HttpApi,
    parameters: Map<String, Any?>,
) = httpApi.appUpgrade(parameters)
