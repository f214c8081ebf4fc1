package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Notice answer: code 1000 with the notice text to show and the client's download address.
 */
data class PhDownloadUrlRsp(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("data") val data: NoticeData? = null,
    @SerializedName("message") val message: String? = null
) : BaseRsp

data class NoticeData(
    @SerializedName("notice") val notice: String? = null,
    @SerializedName("downloadUrl") val downloadUrl: String? = null
)
