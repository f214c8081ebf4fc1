/*
 * Suspending pass-through that hands the params map unchanged to api.registerByEncryption.
 */
package app.ui.handlers

import com.galdalio.clash.net.http.HttpApi

suspend fun registerByEncryptionSuspend(api: HttpApi, params: Map<String, Any?>) =
    api.registerByEncryption(params)
