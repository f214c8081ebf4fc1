package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Answer to an SMS-code or bind request: code 1000 on success.
 */
data class GetSMSCodeRsp(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp
