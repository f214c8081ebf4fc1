/*
 * Builds the parameter maps for the login screen's three requests and hands each one, wrapped in a
 * call object, to the inherited doAsync or doAsyncEncodeStr along with an HttpReqType. checkLogin
 * and upgradeVersion read the phone number, and checkLogin also reads phToken, through
 * ToastHelper.getString, so they depend on values saved earlier. login takes its credentials as
 * arguments instead.
 */
package com.galdalio.clash.vm

import app.http.calls.CheckLoginFromLoginRequest
import app.http.calls.LoginRequest
import app.http.calls.UpgradeVersionRequest
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.entity.CheckLoginRsp
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService
import util.ToastHelper

class LoginAtyVM : PublicViewMode() {

    fun checkLogin(){
        com.pelvarel.vpn.common.log.Log.d("checkLogin.....")
        val apiService =
            NetService.instances.createHttpsEncodeStr(HttpApi::class.java)
        val phToken = ToastHelper.getString("ph_token","")
        val phoneNumber = ToastHelper.getString("remember_username","")

        val params = mutableMapOf("phToken" to phToken,"phoneNumber" to phoneNumber)

        // Subtracting the key builds a new map for this log line only, so the token is kept out of
        // the log while params still carries it to the request.
        com.pelvarel.vpn.common.log.Log.d("checkLogin params==>${params - "phToken"}")
        // The typed variant is given CheckLoginRsp's class, while login and upgradeVersion go
        // through plain doAsync with no response class.
        doAsyncEncodeStr<CheckLoginRsp>(HttpReqType.CHECK_LOGIN, CheckLoginRsp::class.java) { CheckLoginFromLoginRequest(apiService,params) }
    }

    fun login(username:String,password:String,oaid:String) {
        com.pelvarel.vpn.common.log.Log.d("login.....")
        val params = mutableMapOf(
            "phoneNumber" to username,
            "password" to password,
            "osType" to "android",
            "idfa" to "",
            "oaid" to oaid
        )
        // Logs every field except password, so the phone number, oaid and the fixed idfa still
        // appear.
        com.pelvarel.vpn.common.log.Log.d("login params==>${params - "password"}")
        val apiService =
            NetService.instances.createHttps(HttpApi::class.java)
        doAsync(HttpReqType.LOGIN) { LoginRequest(apiService,params) }
    }

    fun upgradeVersion() {

        val apiService =
            NetService.instances.createHttpsEncodeStr(HttpApi::class.java)

        val params = mutableMapOf(
            "phoneNumber" to ToastHelper.getString("remember_username", ""),
            "versionNo" to "1110",
            "versionType" to "1",
            "invitationCode" to "182263"
        )

        com.pelvarel.vpn.common.log.Log.d("appCheck==>$params")

        doAsync(HttpReqType.GETAPPVERION) { UpgradeVersionRequest(apiService, params) }
    }


}
