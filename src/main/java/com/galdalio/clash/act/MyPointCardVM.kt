/*
 * Builds request parameter maps from the stored phone number and token and hands two point-card
 * calls to the base class's doAsync: a balance query and a recharge. Each call carries its own
 * HttpReqType tag.
 */
package com.galdalio.clash.act

import app.payment.AppPcPointCardPayCall
import app.payment.PointCardSurplusCall

import com.orhanobut.logger.Logger
import com.galdalio.clash.base.BaseViewMode
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService

import util.ToastHelper

class MyPointCardVM : BaseViewMode() {

    /**
     * 获取账户点卡信息
     */
    fun getPointCardSurplus() {
        // Both values are read with an empty-string default, and nothing here checks them before
        // they go into the map.
        val phoneNumber: String? = ToastHelper.getString("remember_username", "")
        val phToken: String? = ToastHelper.getString("ph_token", "")
        Logger.d("获取点卡信息", *arrayOfNulls<Any>(0))
        val map = HashMap<String, Any?>()
        map["phoneNumber"] = phoneNumber
        map["phToken"] = phToken
        val httpApi: HttpApi = NetService.instances.createHttps(
            HttpApi::class.java
        )
        // The call sits inside a lambda, so building and invoking it is left to doAsync rather
        // than done in this method.
        doAsync(
            HttpReqType.GET_POINTCARD_SURPLUS,
            { PointCardSurplusCall(httpApi, map)() }
        )
    }

    /**
     * 点卡充值
     */
    fun rechargePointCard(cardCode: String) {
        val httpApi: HttpApi = NetService.instances.createHttps(
            HttpApi::class.java
        )
        val phoneNumber: String? = ToastHelper.getString("remember_username", "")
        val phToken: String? = ToastHelper.getString("ph_token", "")

        val map = HashMap<String, Any?>()
        map["phoneNumber"] = phoneNumber
        // Unlike the balance query, this map also carries the user-entered card code, passed as
        // given with no format check.
        map["cardCode"] = cardCode
        map["phToken"] = phToken

        doAsync(
            HttpReqType.POINT_CARD_RECHARGE,
            { AppPcPointCardPayCall(httpApi, map)() }
        )
    }
}
