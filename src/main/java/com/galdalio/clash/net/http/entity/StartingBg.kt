package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * The splash background: shown when exist is true.
 */
data class StartingBg(
    @SerializedName("exist") val exist: Boolean = false,
    @SerializedName("img") val img: String? = null
)
