package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Answer to a password change: code 1000 on success.
 */
data class NormalRspChangePsw(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp
