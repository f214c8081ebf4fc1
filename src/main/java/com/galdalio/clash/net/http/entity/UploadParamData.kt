/*
 * Gson response envelope holding a status code, a message and a nullable ParamData payload.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class UploadParamData(
    @SerializedName("code") val code:Int,
    @SerializedName("message") val message:String,
    @SerializedName("data") val data:ParamData?
)
