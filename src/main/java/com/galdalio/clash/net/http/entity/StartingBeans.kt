/*
 * Holds a reply whose properties can be changed after parsing.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other classes here, this one does not implement BaseRsp.
 */
data class StartingBeans(
    @SerializedName("code") var code: String? = null,
    @SerializedName("data") var data: StartingBg? = null,
    @SerializedName("message") var message: String? = null
)
