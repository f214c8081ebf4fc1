package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Daily sign-in result: the gift minutes granted.
 */
data class VipSignRspData(
    @SerializedName("signGiftmins") val signGiftmins: String? = null
)
