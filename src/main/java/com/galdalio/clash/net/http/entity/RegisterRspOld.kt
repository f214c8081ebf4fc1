/*
 * Reads the same keys as RegisterRsp, but takes data as a plain string instead of a RegisterData
 * object.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class RegisterRspOld(
    @SerializedName("validityPeriod") val validityPeriod: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("data") val data: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("userid") val userid: String? = null
): BaseRsp
