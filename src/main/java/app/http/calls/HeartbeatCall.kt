/*
 * Used as a suspend function; each invoke sends the held params through api.heartbeat and returns
 * its result.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

class HeartbeatCall(
    private val api: HttpApi,
    private val params: Map<String, Any?>
) : suspend () -> Any? {
    override suspend operator fun invoke() = api.heartbeat(params)
}
