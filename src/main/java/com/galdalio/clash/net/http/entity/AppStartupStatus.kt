/*
 * Response envelope whose data is a ConnectId, with a code and a message.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other BaseRsp types here, code is read as a nullable String, not an Int.
 */
data class AppStartupStatus(
    @SerializedName("code") val code: String? = null,
    @SerializedName("data") val data: ConnectId? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp
