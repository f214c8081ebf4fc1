/*
 * Holds the splash screen's requests: version check, login check, background image,
 * verification-code status, login and two forms of registration. Each request is handed with an
 * HttpReqType to the inherited doAsync or doAsyncEncodeStr, and a file download is delegated to
 * NetService. Every call object here is built before doAsync is invoked, never inside a lambda.
 * appCheck and checkLogin use the stored phToken and phone number, while login and both register
 * methods take their values from the caller.
 */
package com.galdalio.clash.vm

import app.http.calls.AppUpgradeCall
import app.http.calls.CheckLoginCall
import app.http.calls.EncryptionRegisterCall
import app.http.calls.LoginCall
import app.http.calls.YzmCall
import app.http.calls.RegisterCall
import app.http.calls.SplashBgCall
import com.google.gson.Gson
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.entity.CheckLoginRsp
import com.galdalio.clash.listener.DownLoadListener
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import util.ToastHelper

class SplashAtyVM : PublicViewMode() {


    fun appCheck() {

        val apiService =
            NetService.instances.createHttpsEncodeStr(HttpApi::class.java)
        val phToken = ToastHelper.getString("ph_token","")
        val phoneNumber = ToastHelper.getString("remember_username","")


        val params = mutableMapOf(
            "phToken" to phToken,
            "phoneNumber" to phoneNumber,
            "versionNo" to "1110",
            "versionType" to "1",
            "invitationCode" to "182263"
        )

        // phToken is removed only from the logged copy; the request still carries it.
        com.pelvarel.vpn.common.log.Log.d("appCheck==>${params - "phToken"}")

        doAsync(HttpReqType.App_VERION_CHECK, AppUpgradeCall(apiService, params))

    }


    fun checkLogin(){
        val apiService =
            NetService.instances.createHttpsEncodeStr(HttpApi::class.java)
        val phToken = ToastHelper.getString("ph_token","")
        val phoneNumber = ToastHelper.getString("remember_username","")

        val params = mutableMapOf("phToken" to phToken,"phoneNumber" to phoneNumber)

        // Same request as LoginAtyVM.checkLogin, but built with CheckLoginCall.
        doAsyncEncodeStr<CheckLoginRsp>(
            HttpReqType.CHECK_LOGIN,
            CheckLoginRsp::class.java,
            CheckLoginCall(apiService,params)
        )
    }

    /**
     * 下载文件
     */
    fun downLoadFile(url:String,downLoadListener: DownLoadListener){
        NetService.instances.downloadFile(url, downLoadListener)
    }
    fun getSplashBg() {
        val apiService =
            NetService.instances.createHttps(HttpApi::class.java)
        // The background request sends no parameters; the call object receives only the service.
        doAsync(HttpReqType.SplashBg, SplashBgCall(apiService))


    }

    fun getVerificationCodeStatus() {
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        val apiCall = YzmCall(apiService)
        doAsync(HttpReqType.YZM, apiCall)
    }




    /**
     * Unlike LoginAtyVM.login, this version sends no oaid or idfa and logs nothing.
     */
    fun login(username:String,password:String) {
        val params = mutableMapOf(
            "phoneNumber" to username,
            "password" to password,
            "osType" to "android"
        )
        val apiService =
            NetService.instances.createHttps(HttpApi::class.java)
        doAsync(HttpReqType.LOGIN, LoginCall(apiService,params))
    }

    fun register(params: Map<String, String>) {
        android.util.Log.e("data", "register ....")
        val apiService =
            NetService.instances.createHttps(HttpApi::class.java)
        val apiCall = RegisterCall(apiService, params)
        // register and registerByEncryption share HttpReqType.REGISTER. The first passes the map
        // as it is, while the second sends it as a JSON body.
        doAsync(HttpReqType.REGISTER, apiCall)
    }
    fun registerByEncryption(params: Map<String, String>) {
        android.util.Log.e("data", "register ....")
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        // 创建 RequestBody 并指定 MediaType
        val jsonString = Gson().toJson(params)

        val requestBody = jsonString.toRequestBody("application/json; charset=utf-8".toMediaType())

        // 创建请求对象 EncryptionRegisterCall
        val apiCall = EncryptionRegisterCall(apiService, requestBody)
        doAsync(HttpReqType.REGISTER, apiCall)
    }



}
