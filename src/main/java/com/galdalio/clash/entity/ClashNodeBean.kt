package com.galdalio.clash.entity

import com.google.gson.annotations.SerializedName

/**
 * A proxy node as listed in a subscription (or the "auto select" entry), with its measured delay.
 */
data class ClashNodeBean(
    @SerializedName("name") val name: String,
    @SerializedName("url") val url: String? = null,
    @SerializedName("statics") val statics: String? = null,
    @SerializedName("pos") val pos: Int = 0,
    @SerializedName("address") val address: String? = null,
    @SerializedName("protocol") val protocol: String? = null,
    @SerializedName("delay") var delay: Int = 0,
    @SerializedName("auto") val auto: Boolean = false
)
