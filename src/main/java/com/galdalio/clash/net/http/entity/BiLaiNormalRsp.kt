/*
 * Gson model whose code and data payload are both plain strings, beside an optional message.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class BiLaiNormalRsp(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("data")
    val data: String? = null,
    @SerializedName("message")
    val message: String? = null
) : BaseRsp
