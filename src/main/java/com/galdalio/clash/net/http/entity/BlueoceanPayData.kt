/*
 * Gson model wrapping a DataBean payload with an Int code and a message, all null when absent.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class BlueoceanPayData(
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("data")
    val data: DataBean? = null,
    @SerializedName("message")
    val message: String? = null
) : BaseRsp
