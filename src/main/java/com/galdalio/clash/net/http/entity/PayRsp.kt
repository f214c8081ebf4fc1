package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * An order placed: code "1000" with the trade to pay.
 */
data class PayRsp(
    @SerializedName("code") val code: String? = null,
    @SerializedName("data") val data: Trade? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp
