/*
 * Gson model holding an Int code, a VersionCheckData payload and a message, each possibly null.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class AppVersionCheckRsp(
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("data")
    val data: VersionCheckData? = null,
    @SerializedName("message")
    val message: String? = null
) : BaseRsp
