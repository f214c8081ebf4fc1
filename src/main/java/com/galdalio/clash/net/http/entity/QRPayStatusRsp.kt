package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * The state of a QR-code payment: code 1000 once paid.
 */
data class QRPayStatusRsp(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp
