/*
 * Gson-mapped response envelope with a numeric code, a message and an optional PayParamData
 * payload.
 */
package com.galdalio.clash.entity

import com.google.gson.annotations.SerializedName

data class PayUploadParamData(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String,
    @SerializedName("data") val data: PayParamData?
)
