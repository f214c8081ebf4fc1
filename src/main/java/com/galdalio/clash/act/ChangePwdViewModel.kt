/*
 * Sends a password change for a phone number through doAsync under CHANGE_PWD. The request
 * includes the saved token (empty when none is saved) and a fixed "android" os type, and the work
 * is a ChangePasswordCoroutine built and invoked inside the lambda.
 */
package com.galdalio.clash.act

import util.ToastHelper
import app.ui.handlers.ChangePasswordCoroutine
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService

class ChangePwdViewModel : PublicViewMode() {

    /**
     * 修改密码
     */
    fun changePwd(userName: String, newPwd: String, oldPwd: String) {
        val mHttpService = NetService.instances.createHttps(HttpApi::class.java)
        val token = ToastHelper.getString("ph_token", "")
        val params = mutableMapOf(
            "phoneNumber" to userName,
            "newPassword" to newPwd,
            "oldPassword" to oldPwd,
            "phToken" to token,
            "osType" to "android"
        )
        doAsync(HttpReqType.CHANGE_PWD) { ChangePasswordCoroutine(mHttpService, params)() }
    }


}
