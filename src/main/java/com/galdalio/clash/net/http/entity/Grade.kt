package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * One recharge plan: its price and the days it buys.
 */
data class Grade(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("amount") val amount: String? = null,
    @SerializedName("days") val days: Int? = null,
    @SerializedName("giftDay") val giftDay: Int? = null
)
