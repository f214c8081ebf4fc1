/*
 * Starts the registration HTTP requests. Each method builds an HttpApi client from NetService,
 * prepares its parameters and passes a suspend call to doAsync. That call is tagged with an
 * HttpReqType, which RegisterActivity's handlers switch on.
 */
package com.galdalio.clash.act

import android.util.Log
import app.ui.handlers.appDataSmsCodeSuspend
import app.ui.handlers.registerByEncryptionSuspend
import app.ui.handlers.registerBySmsCodeSuspend
import com.google.gson.Gson
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class RegisterAtyVM : PublicViewMode() {
    /**
     * The phone number is sent as a one-entry map under phoneNumber, and the result is tagged
     * GETSMSCODE.
     */
    fun getSMSCode(phone: String) {
        val httpApi = NetService.instances.createHttps(HttpApi::class.java)
        mutableMapOf<String, String>(
            "phoneNumber" to phone
        ).let {
            doAsync(HttpReqType.GETSMSCODE) { appDataSmsCodeSuspend(httpApi, it) }
        }
    }

    fun registerByEncryption(params: Map<String, String>) {
        Log.e("data", "register ....")
        val httpApi = NetService.instances.createHttps(HttpApi::class.java)
        // Results are tagged REGISTER, a type that RegisterActivity's callbacks have no branch
        // for.
        doAsync(HttpReqType.REGISTER) { registerByEncryptionSuspend(httpApi, params) }
    }

    fun registerBySMSCode(params: Map<String, String>) {
        val httpApi = NetService.instances.createHttps(HttpApi::class.java)
        // Unlike the other two methods, the params map is serialised by Gson into a JSON request
        // body, e.g. {"data":"<hex>"}, and the result is tagged BaseREGISTER.
        Gson().toJson(params)!!.toRequestBody("application/json; charset=utf-8".toMediaType()).let {
            doAsync(HttpReqType.BaseREGISTER) { registerBySmsCodeSuspend(httpApi, it) }
        }
    }
}
