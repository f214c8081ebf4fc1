package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * A payment method the order may be paid with.
 */
data class PayType(
    @SerializedName("name") val name: String? = null,
    @SerializedName("payUrl") val payUrl: String? = null
)
