package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * A plain answer without payload: code "1000" on success.
 */
data class NormalMessageRsp(
    @SerializedName("code") val code: String? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp
