/*
 * BaseRsp response parsed by Gson, with a string code, a nullable VipSignRspData payload and a
 * message.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class VipSignRsp(
    @SerializedName("code") val code:String? = null,
    @SerializedName("data") val data:VipSignRspData? = null,
    @SerializedName("message") val message:String? = null,
):BaseRsp
