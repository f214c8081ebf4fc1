/*
 * Suspending pass-through that hands the params map unchanged to api.appDataSMSCode.
 */
package app.ui.handlers

import com.galdalio.clash.net.http.HttpApi

suspend fun appDataSmsCodeSuspend(api: HttpApi, params: Map<String, Any?>) =
    api.appDataSMSCode(params)
