/*
 * Response envelope that pairs an AppShareInfoData payload with a code and a message.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a missing key yields null rather than an error.
 */
data class AppShareInfoRsp(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("data") val data: AppShareInfoData? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp
