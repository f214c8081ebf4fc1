/*
 * Passes the parameter map straight to HttpApi.appShareInfo and returns whatever it produces.
 */
package app.ui.handlers

import com.galdalio.clash.net.http.HttpApi

suspend fun appShareInfoRequest(api: HttpApi, params: Map<String, Any?>): Any? {
    return api.appShareInfo(params)
}
