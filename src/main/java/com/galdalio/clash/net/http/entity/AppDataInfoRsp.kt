/*
 * Response envelope that pairs an AppDataInfoData payload with a code and a message.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key missing from the JSON leaves it null.
 */
data class AppDataInfoRsp(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("data") val data: AppDataInfoData? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp
