/*
 * Share payload holding share text and a URL, each null when the key is absent.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class AppShareInfoData(
    @SerializedName("shareInfo") val shareInfo: String? = null,
    @SerializedName("shareUrl") val shareUrl: String? = null
)
