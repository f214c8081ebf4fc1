package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * A QR-code payment: code 1000 with the code URL.
 */
data class QRPayRsp(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("data") val data: QRPayRspData? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp
