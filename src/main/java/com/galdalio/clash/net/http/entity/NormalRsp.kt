package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * A plain answer with a text payload (e.g. the point-card balance): code "1000" on success.
 */
data class NormalRsp(
    @SerializedName("code") val code: String? = null,
    @SerializedName("data") val data: String? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp
