/*
 * Gson model of a flat reply with an Int code plus four strings, all nullable; unlike its
 * siblings, it does not implement BaseRsp.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class BiLaiRsp(
    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("trade_no")
    val trade_no: String? = null,

    @SerializedName("payurl")
    val payurl: String? = null,

    @SerializedName("qrcode")
    val qrcode: String? = null,

    @SerializedName("urlscheme")
    val urlscheme: String? = null
)
