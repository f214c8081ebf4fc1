/*
 * Forwards the parameter map to api.appDataAlter and returns its untyped result.
 */
package app.ui.handlers

import com.galdalio.clash.net.http.HttpApi

class AppDataAlterLambda(val api: HttpApi, val params: Map<String, Any>) {
    suspend fun invoke(): Any? {
        return api.appDataAlter(
            params
        )
    }

}
