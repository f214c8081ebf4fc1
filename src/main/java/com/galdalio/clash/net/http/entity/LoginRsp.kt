package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Login answer: code "1000" on success, with the VPN and account tokens.
 */
data class LoginRsp(
    @SerializedName("code") val code: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: LoginData? = null
) : BaseRsp

data class LoginData(
    @SerializedName("vpnToken") val vpnToken: String? = null,
    @SerializedName("phToken") val phToken: String? = null,
    @SerializedName("userId") val userId: String? = null
)
