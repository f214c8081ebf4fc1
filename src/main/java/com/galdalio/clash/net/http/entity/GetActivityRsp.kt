/*
 * Gson maps a response envelope onto this class: a status code, a message, and an
 * ActivityDataWrapper payload.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class GetActivityRsp(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String,
    @SerializedName("data") val data: ActivityDataWrapper,
)
