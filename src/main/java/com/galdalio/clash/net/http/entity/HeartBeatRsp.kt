package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Answer to a heartbeat.
 */
data class HeartBeatRsp(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp
