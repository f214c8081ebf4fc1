/*
 * Gson envelope for the recharge-info reply: a string code, a nested RechargeInfo as data and a
 * message, any of which may be null.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class RechargeInfoRsp(
    @SerializedName("code")
    val code: String? = null,

    @SerializedName("data")
    val data: RechargeInfo? = null,

    @SerializedName("message")
    val message: String? = null
) : BaseRsp {

    override fun toString(): String {
        return "RechargeInfoRsp(code=$code, data=$data, message=$message)"
    }
}
