/*
 * Wraps a suspend call that passes the stored params to getAirportNode and returns its result.
 */
package app.ui.handlers

import com.galdalio.clash.net.http.HttpApi

class AirportNodeFetcher(
    private val api: HttpApi,
    private val params: Map<String, Any>
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return api.getAirportNode(params)
    }
}
