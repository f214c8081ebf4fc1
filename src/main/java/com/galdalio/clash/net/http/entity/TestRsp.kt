/*
 * Holds a reply with an Int code.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The data property is a raw JsonElement, so any JSON shape is accepted.
 */
data class TestRsp(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("data") val data: JsonElement? = null,
    @SerializedName("message") val message: String? = null
) :BaseRsp
