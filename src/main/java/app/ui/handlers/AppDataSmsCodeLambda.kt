/*
 * Suspends while api.appDataSMSCode runs with the given parameters, then returns its result.
 */
package app.ui.handlers

import com.galdalio.clash.net.http.HttpApi

class AppDataSmsCodeLambda(val api: HttpApi, val params: Map<String, Any>) {
    suspend fun invoke(): Any? {
        return api.appDataSMSCode(
            params
        )
    }

}
