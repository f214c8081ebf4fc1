/*
 * User profile mapped by Gson, carrying plan status, the VPN server token and timing values, and
 * identity fields. Every constructor parameter has a default, so Kotlin also emits a no-argument
 * constructor, and keys absent from the JSON keep those defaults.
 */
package com.galdalio.clash.entity

import com.google.gson.annotations.SerializedName

/**
 * Only vpnExpireTime is non-null, defaulting to 0L; every other field, including the expired and
 * needBuy flags, may be null.
 */
data class UserData(
    @SerializedName("identifier") val identifier: String? = null,
    @SerializedName("selectProductId") val selectProductId: Int? = null,
    // 当前接口返回的 vpn 服务端需要访问的间隔时间
    @SerializedName("vpnServerIntervalTime") val vpnServerIntervalTime: Int? = null,
    // 当前的套餐名称
    @SerializedName("productName") val productName: String? = null,
    // 套餐是否时效 true 已经过去 false表示可用
    @SerializedName("expired") val expired: Boolean? = null,
    @SerializedName("vpnExpireTime") val vpnExpireTime: Long = 0L,
    // 用户电话号码
    @SerializedName("mobilePhone") val mobilePhone: String? = null,
    // 是否需要购买套餐 true 需要  false 不需要，可用
    @SerializedName("needBuy") val needBuy: Boolean? = null,
    @SerializedName("identityType") val identityType: String? = null,
    @SerializedName("userVpnList") val userVpnList: List<UserVpnListItem>? = null,
    @SerializedName("identityId") val identityId: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    // vpn 服务器访问的 token
    @SerializedName("vpnServerToken") val vpnServerToken: String? = null,
    @SerializedName("userCommand") val userCommand: String? = null,
    @SerializedName("logSwitch") val logSwitch: String? = null,
    @SerializedName("intervalTime") val intervalTime: Int? = null,

    @SerializedName("openVpn") val openVpn: Boolean? = null,

    @SerializedName("isPerfect") val isPerfect: Boolean? = null
){
    /**
     * Overrides the generated toString and leaves out userCommand, logSwitch and isPerfect.
     */
    override fun toString(): String {
        // userVpnList prints through List.toString, which calls each item's own toString.
        return "UserData(identifier=$identifier, selectProductId=$selectProductId, vpnServerIntervalTime=$vpnServerIntervalTime, productName=$productName, expired=$expired, vpnExpireTime=$vpnExpireTime, mobilePhone=$mobilePhone, needBuy=$needBuy, identityType=$identityType, userVpnList=$userVpnList, identityId=$identityId, nickname=$nickname, vpnServerToken=$vpnServerToken, intervalTime=$intervalTime, openVpn=$openVpn)"
    }
}
