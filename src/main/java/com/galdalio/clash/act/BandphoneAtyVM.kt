/*
 * Issues the two network calls behind the bind screen: submitting bind parameters and requesting a
 * verification code. Each method creates an HttpApi from NetService.instances and passes a lambda
 * to doAsync, tagged with an HttpReqType.
 */
package com.galdalio.clash.act

import app.ui.handlers.AppDataAlterLambda
import app.ui.handlers.AppDataSmsCodeLambda
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService

class BandphoneAtyVM : PublicViewMode() {

    /**
     * @description 绑定手机/邮箱
     */
    fun bandPhone(params: Map<String, String>) {
        val api: HttpApi = NetService.instances.createHttps(HttpApi::class.java)
        doAsync(HttpReqType.APPDATAALTER) { AppDataAlterLambda(api, params).invoke() }
    }

    /**
     * @description 获取验证码
     */
    fun getSMSCode(phone: String){
        val api: HttpApi = NetService.instances.createHttps(HttpApi::class.java)
        // The request map holds a single "phoneNumber" entry set to whatever string the caller
        // passes.
        val codeMap = mutableMapOf(Pair("phoneNumber", phone))
        doAsync(HttpReqType.GETSMSCODE) { AppDataSmsCodeLambda(api, codeMap).invoke() }
    }
}
