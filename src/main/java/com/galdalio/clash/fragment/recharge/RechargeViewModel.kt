/*
 * Turns each recharge or payment action into one network request. Every method gathers the user's
 * phone number and token, builds a map of string fields, creates an HttpApi service from
 * NetService, and passes a call object to the base class's doAsync together with an HttpReqType
 * tag. The methods return nothing and keep no state in this class. The status queries take the
 * outTradeNo of an order that was placed earlier.
 */
package com.galdalio.clash.fragment.recharge

import util.ToastHelper.getString

import app.payment.AppPcPointCardPayCall
import app.payment.AppQrPayStatusCall
import app.payment.BilaiPayCall
import app.payment.BilaiPayStatusCall
import app.payment.BilaiWebPayCall
import app.payment.LoginCheck
import app.payment.OrderPaymentCall
import app.payment.PayClientSecretCall
import app.payment.PhPayCall
import app.payment.PhRechargeInfoCall
import app.payment.PointCardSurplusCall
import app.payment.WebPayStatusRequest

import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.mmkv.MMKV
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.entity.CheckLoginRsp
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService
import com.galdalio.clash.net.http.entity.Grade
import com.galdalio.clash.net.http.entity.Trade

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class RechargeViewModel : PublicViewMode() {

    /* 支付宝支付*/
    fun BiLaiPay( outTradeNo: String,grade: Grade,actualPaymentAmount:String,payType : String,device : String) {
        // payType and device are passed through unchanged. totalFee is the caller's amount string,
        // sent exactly as given.
        Logger.d("RechargeViewModel:支付宝支付")
        val phToken = getString("ph_token", "")
        // decodeString gets an empty-string default here, so the !! does not throw when no
        // username is stored, and the request then carries an empty phoneNumber.
        val phoneNumber = MMKV.defaultMMKV().decodeString("remember_username", "")!!
        val map = HashMap<String, String?>()
        map["phToken"] = phToken
        map["phoneNumber"] = phoneNumber
        map["payType"] = payType
        map["totalFee"] = actualPaymentAmount.toString()
        map["outTradeNo"] = outTradeNo
        map["customizedProduct"] = "八爪鱼"
        map["device"] = device
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        // BiLaiWebPay uses this same BILAIPAY tag, but with a BilaiWebPayCall.
        doAsync(HttpReqType.BILAIPAY,BilaiPayCall(apiService,map))
    }
    /*web 支付*/
    fun BiLaiWebPay(outTradeNo: String, grade: Grade, actualPaymentAmount:String) {
        // Builds the same fields as BiLaiPay except payType and device.
        Logger.d("BiLaiWebPay:web支付")
        val phToken = getString("ph_token", "")
        val phoneNumber = MMKV.defaultMMKV().decodeString("remember_username", "")!!
        val map = HashMap<String, String?>()
        map["phToken"] = phToken
        map["phoneNumber"] = phoneNumber
        map["totalFee"] = actualPaymentAmount.toString()
        map["outTradeNo"] = outTradeNo
        map["customizedProduct"] = "八爪鱼"
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        doAsync(HttpReqType.BILAIPAY,BilaiWebPayCall(apiService,map))
    }

    /*支付宝状态查看*/
    fun biLaiPayStatus(outTradeNo: String) {
        // Sends only the credentials and the order number being checked.
        val phToken = getString("ph_token", "")
        val phoneNumber = MMKV.defaultMMKV().decodeString("remember_username", "")!!

        val map = HashMap<String, String?>()
        map["phToken"] = phToken
        map["phoneNumber"] = phoneNumber
        map["outTradeNo"] = outTradeNo
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        doAsync(HttpReqType.BILAIPAYSTATUS,BilaiPayStatusCall(apiService,map))
    }

    /*检查会话*/
    fun checkLogin(){
        // Uses the EncodeStr variants of service creation and doAsync, and passes CheckLoginRsp's
        // class along with the call. The call takes no map.
        val apiService = NetService.instances.createHttpsEncodeStr(HttpApi::class.java)
        doAsyncEncodeStr(HttpReqType.CHECK_LOGIN,CheckLoginRsp::class.java,
            LoginCheck(apiService))
    }

    /*查看二维码支付状态*/
    fun codePayStatus(outTradeNo: String){
        // Sends the same fields as biLaiPayStatus, but with the QRPAYSTATU tag and a QR status
        // call.
        val phoneNumber = MMKV.defaultMMKV().decodeString("remember_username", "")!!
        val phToken = getString("ph_token", "")
        val map =HashMap<String, String?>()
        map["phoneNumber"] = phoneNumber
        map["phToken"] = phToken
        map["outTradeNo"] = outTradeNo
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        doAsync(HttpReqType.QRPAYSTATU,AppQrPayStatusCall(apiService,map))
    }

    fun getPayClientSecret(productID: Int) {
        // The product id travels as a JSON body, while the phone number and token go in the map.
        // For example, productID 7 gives the body {"id":7}.
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        val phToken = getString("ph_token", "")
        val map =HashMap<String, String?>()
        // Here the username is read through getString instead of directly from MMKV.
        map["phoneNumber"] = getString("remember_username", "")
        map["phToken"] = phToken
        val maps =HashMap<String, Int?>()
        maps["id"] = productID
        val idJson = Gson().toJson(maps)
        val requestBody = idJson.toRequestBody("application/json; charset=utf-8".toMediaType())
        // getWeChatPayClientSecret builds the same request, and only the StripeWeChat tag differs.
        doAsync(HttpReqType.StripeType,PayClientSecretCall(apiService,map,requestBody))
    }

    fun getPhRechargeInfo(  userName: String,
                            phToken: String,
                            userId : String){
        // Uses the name, token and id supplied by the caller instead of stored values, so the map
        // holds no nulls.
        Logger.d("获取充值续费信息")
        val map = HashMap<String, String>()
        map["phoneNumber"] = userName
        map["userId"] = userId
        map["phToken"] = phToken
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        doAsync(HttpReqType.GET_RECHARGE_INFO,PhRechargeInfoCall(apiService,map))
    }

    fun getPointCardSurplus( userName: String,
                             phToken: String){
        // Like getPhRechargeInfo, but with no userId.
        Logger.d("获取点卡信息")
        val map = HashMap<String, String>()
        map["phoneNumber"] = userName
        map["phToken"] = phToken
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        doAsync(HttpReqType.GET_POINTCARD_SURPLUS,PointCardSurplusCall(apiService,map))
    }

    fun getWeChatPayClientSecret(productID: Int){
        // Same as getPayClientSecret apart from the StripeWeChat tag.
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        val phToken = getString("ph_token", "")
        val map =HashMap<String, String?>()
        map["phoneNumber"] = getString("remember_username", "")
        map["phToken"] = phToken
        val maps =HashMap<String, Int?>()
        maps["id"] = productID
        val idJson = Gson().toJson(maps)
        val requestBody = idJson.toRequestBody("application/json; charset=utf-8".toMediaType())
        doAsync(HttpReqType.StripeWeChat,PayClientSecretCall(apiService,map,requestBody))
    }

    fun orderPayment(params : Trade,payModel : Int,payType :Int,payParam : String){
        android.util.Log.i("RechargeViewModel","params:$params")
        android.util.Log.i("payType","payType:$payType")
        // Unlike the other payment calls, this map carries no phToken.
        val phoneNumber = MMKV.defaultMMKV().decodeString("remember_username", "")!!
        // payModel and payType are sent as their decimal strings, so payType 2 becomes "2".
        // totalFee is params.totalFee converted with toString().
        val map = HashMap<String, String?>().apply {
            set("phoneNumber",phoneNumber)
            set("totalFee" ,params.totalFee.toString())
            set("outTradeNo" ,params.outTradeNo)
            set("payModel",payModel.toString())
            set("payType",payType.toString())
            set("payParam",payParam)
        }
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        doAsync(HttpReqType.unionPay,OrderPaymentCall(apiService,map))
    }

    fun pay(payType: String, grade: Grade,point :String) {
        Logger.d("支付")
        // The username falls back to an empty string, but user_id has no default, so a missing
        // user_id makes the !! throw before any request is built.
        val phoneNumber = MMKV.defaultMMKV().decodeString("remember_username", "")!!
        val phToken = getString("ph_token", "")
        val userId = MMKV.defaultMMKV().decodeString("user_id")!!
        // Pay types "1" and "2" use no point card
        val p = if (payType == "1" || payType == "2") "0" else point
        // For example, payType "2" with point "X" sends pointCard "0", while payType "3" with
        // point "X" sends "X".
        val map = HashMap<String, String?>()
        map["phoneNumber"] = phoneNumber
        map["userId"] = userId
        map["phToken"] = phToken
        // totalFee and rechargeDays come from the grade, and terminalType is always "2".
        map["totalFee"] = "${grade.amount}"
        map["rechargeDays"] = grade.days.toString()
        map["payType"] = payType
        map["pointCard"] = p
        map["terminalType"] = "2"
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        doAsync(HttpReqType.PAY,PhPayCall(apiService,map))
    }

    /**
     * 纯点卡充值
     * */
    fun purePointCardPayment( grade: Grade, pointCard: String) {
        // The token is read from MMKV with an empty default here. The username has the same
        // fallback, but a missing user_id throws.
        val phoneNumber = MMKV.defaultMMKV().decodeString("remember_username", "")!!
        val phToken = MMKV.defaultMMKV().decodeString("ph_token", "")!!
        val userId = MMKV.defaultMMKV().decodeString("user_id")!!
        val map = HashMap<String, String?>()
        map["phoneNumber"] = phoneNumber
        map["userId"] = userId
        map["phToken"] = phToken
        map["totalFee"] =grade.amount.toString()
        map["rechargeDays"] = grade.days.toString()
        // payType is fixed at "3", and the caller's pointCard is sent without the payType check
        // that pay applies.
        map["payType"] = "3"
        map["pointCard"] = pointCard
        map["terminalType"] = "2"
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        // Uses its own tag and AppPcPointCardPayCall instead of PhPayCall.
        doAsync(HttpReqType.PURE_POINT_CARD_PAYMENT,AppPcPointCardPayCall(apiService,map))
    }


    /*查看支付状态*/
    fun webPayStatus(outTradeNo: String){
        // Same fields as biLaiPayStatus, sent with the WEBPAYQUERY tag.
        val phToken = getString("ph_token", "")
        val phoneNumber = MMKV.defaultMMKV().decodeString("remember_username", "")!!
        val map =HashMap<String, String?>()
        map["phToken"] = phToken
        map["phoneNumber"] = phoneNumber
        map["outTradeNo"] = outTradeNo
        val apiService = NetService.instances.createHttps(HttpApi::class.java)
        doAsync(HttpReqType.WEBPAYQUERY,WebPayStatusRequest(apiService,map))
    }



}
