package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * The state of a web payment: code 1000 once paid.
 */
data class BiLaiPayStatusRsp(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp
