/*
 * Gson model of a reply: a string code, a ConnectId payload and a message, each null when missing.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class AppStopStatus(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("data")
    val data: ConnectId? = null,
    @SerializedName("message")
    val message: String? = null
) : BaseRsp
