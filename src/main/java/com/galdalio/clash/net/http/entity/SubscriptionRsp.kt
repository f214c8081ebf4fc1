/*
 * Holds a subscription reply whose text comes from the "msg" key, not "message".
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

class SubscriptionRsp(
    @SerializedName("code") val code: String? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("data") val data: String= ""
) : BaseRsp {
    /**
     * This is written by hand because the class is not a data class.
     */
    override fun toString(): String = "SubscriptionRsp(msg=$msg, code=$code, data=$data)"
}
