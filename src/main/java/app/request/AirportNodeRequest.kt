/*
 * Suspends on HttpApi.getAirportNode, passing the parameter map through unchanged and returning
 * its result.
 */
package app.request

import com.galdalio.clash.net.http.HttpApi

suspend fun airportNodeRequest(
    httpApi: HttpApi,
    parameters: Map<String, Any?>,
) = httpApi.getAirportNode(parameters)
