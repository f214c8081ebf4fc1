/*
 * Holds the reply to an SMS send request.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The data property stays a raw JsonElement, so any JSON shape fits there.
 */
data class SendSmsRsp(
    @SerializedName("code") val code: String? = null,
    @SerializedName("data") val data: JsonElement? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp
