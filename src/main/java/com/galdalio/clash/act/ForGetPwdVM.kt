/*
 * Builds the request parameters for the forgotten-password flow and hands each request to doAsync
 * from BaseViewMode under its own HttpReqType. One method sends only the phone number to ask for
 * an SMS code. The other sends the phone number, both password fields and that code.
 */
package com.galdalio.clash.act

import app.ui.handlers.PhChangeForgetCall
import app.ui.handlers.PwdSmsCodeRequestLambda

import com.pelvarel.vpn.common.log.Log
import com.galdalio.clash.base.BaseViewMode
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService

class ForGetPwdVM() : BaseViewMode() {

    fun phChangeForget(
        phoneNum: String, newPwd: String, checkPwd: String,smsCode:String
    ) {
        // Each call creates a new HttpApi from the shared NetService instance. No client is kept
        // on the view model.
        val api = NetService.instances.createHttps(HttpApi::class.java)
        val params: HashMap<String, String> = hashMapOf()
        params["phoneNumber"] = phoneNum
        params["newPassword"] = newPwd
        params["checkPassword"] = checkPwd
        params["SMSCode"] = smsCode
        // Only the keys are logged so passwords and the SMS code stay out of the log
        Log.d("phChangeForget params==>${params.keys}")
       // The call object is built and invoked inside the lambda, so the request only runs when
       // doAsync runs the block tagged ChangeForget.
       doAsync(HttpReqType.ChangeForget) { PhChangeForgetCall(api,params)() }
    }

    fun phPwdSMSCode(phoneNum: String) {
        val api = NetService.instances.createHttps(HttpApi::class.java)
        val params: HashMap<String, String> = hashMapOf()
        params["phoneNumber"] = phoneNum
        // This does the same as phChangeForget, with a single-key map and the PwdSMSCode tag.
        doAsync(HttpReqType.PwdSMSCode) { PwdSmsCodeRequestLambda(api, params).invoke() }
    }

}
