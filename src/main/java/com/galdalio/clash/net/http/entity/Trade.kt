/*
 * Holds a payment order parsed by Gson, with each property bound to the JSON key named in its
 * SerializedName annotation.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class Trade(
    @SerializedName("payUrl")
    var payUrl: String? = null,
    @SerializedName("payType")
    var payType: List<PayType>? = null,
    @SerializedName("totalFee")
    val totalFee: String? = null,
    @SerializedName("outTradeNo")
    val outTradeNo: String? = null,
    @SerializedName("rechargeDays")
    val rechargeDays: String? = null,
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("app_format")
    val appFormat: String? = null,
    @SerializedName("payModel")
    val payModel:Int = 0,
) {
    /**
     * Replaces the data-class toString so that only five fields are printed, leaving out payType,
     * appFormat and payModel, with payUrl last.
     */
    override fun toString(): String =
        "Trade(totalFee=$totalFee, outTradeNo=$outTradeNo, rechargeDays=$rechargeDays, userId=$userId,payUrl=$payUrl)"
}
