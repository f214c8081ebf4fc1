/*
 * Calls HttpApi.selectNodeInfo with one fixed string, so callers pass only the API.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

suspend fun SelectNodeInfoRequest(api: HttpApi): Any? {
    return api.selectNodeInfo("182263")
}
