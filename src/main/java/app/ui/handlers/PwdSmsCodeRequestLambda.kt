/*
 * Passes params to api.phPwdSMSCode and returns whatever that call returns.
 */
package app.ui.handlers

import com.galdalio.clash.net.http.HttpApi

class PwdSmsCodeRequestLambda(val api: HttpApi, val params: Map<String, Any>) {
    suspend fun invoke(): Any? {
        return api.phPwdSMSCode(params)
    }

}
