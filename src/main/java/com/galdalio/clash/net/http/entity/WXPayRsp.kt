/*
 * BaseRsp response parsed by Gson, where data is a plain string beside a separate mwebUrl and
 * every field defaults to null.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class WXPayRsp(
    @SerializedName("code") val code:String? = null,
    @SerializedName("data") val data:String? = null,
    @SerializedName("mwebUrl") val mwebUrl:String? = null,
    @SerializedName("message") val message:String? = null,
) : BaseRsp
