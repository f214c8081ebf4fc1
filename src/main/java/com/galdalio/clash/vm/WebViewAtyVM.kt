package com.galdalio.clash.vm

import app.webpay.PcPayStatusRequest
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService
import util.ToastHelper

/**
 * The customer-service page's view model: the shared host requests of PublicViewMode, which
 * CustomServiceHelper chains to find the kefu host. The web pay page asks its order's status here.
 */
class WebViewAtyVM : PublicViewMode() {

    /** The pay status of [outTradeNo] (answered as NormalMessageRsp, code "1000" once paid). */
    fun wxCheckPayStatus(outTradeNo: String) {
        val map = HashMap<String, Any?>()
        map["phToken"] = ToastHelper.getString("ph_token", "")
        map["phoneNumber"] = ToastHelper.getString("remember_username", "")
        map["outTradeNo"] = outTradeNo
        doAsync(HttpReqType.WEBPAYQUERY, PcPayStatusRequest(NetService.instances.createHttps(HttpApi::class.java), map))
    }
}
