/*
 * Builds the parameter maps for the withdrawal screen's two requests and hands each to doAsync,
 * which posts that request's state to the screen under its own request type.
 */
package com.galdalio.clash.act

import com.galdalio.clash.base.BaseViewMode
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService

import util.ToastHelper

/**
 * The cash-reward withdrawal screen's requests: the account's data (its withdrawable reward) and
 * a withdrawal to an Alipay account.
 */
class ZFBTXAtyVM : BaseViewMode() {

    private fun api() = NetService.instances.createHttps(HttpApi::class.java)

    fun appDataInfo(phone: String) {
        val map = HashMap<String, Any?>()
        map["phoneNumber"] = phone
        map["phToken"] = ToastHelper.getString("ph_token", "")
        val httpApi = api()
        doAsync(HttpReqType.APP_DATA_INFO, { httpApi.appDataInfo(map) })
    }

    fun withdraw(account: String, amount: String) {
        val map = HashMap<String, Any?>()
        // Unlike appDataInfo, this request takes the phone number from the saved username instead
        // of a caller argument. The amount is sent exactly as the text the caller passed.
        map["phoneNumber"] = ToastHelper.getString("remember_username", "")
        map["phToken"] = ToastHelper.getString("ph_token", "")
        map["alipayAccount"] = account
        map["amount"] = amount
        val httpApi = api()
        doAsync(HttpReqType.ZFB_WITHDRAW, { httpApi.zfbWithdraw(map) })
    }
}
