/*
 * Holds one recharge record that Gson fills from JSON, with each property bound to the key named
 * in its annotation.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor; Gson can use it,
 * leaving absent keys null and rechargeMins at 0.
 */
data class ExpensesRecord(
    @SerializedName("rechargeDate")
    val rechargeDate: String? = null,
    @SerializedName("orderNumber")
    val orderNumber: String? = null,
    @SerializedName("payType")
    val payType: Int? = null,
    @SerializedName("rechargeValidity")
    val rechargeValidity: String? = null,
    @SerializedName("pointCard")
    val pointCard: String? = null,
    @SerializedName("actuallyPaid")
    val actuallyPaid: String? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("rechargeDays")
    val rechargeDays: Int? = null,
    @SerializedName("rechargeMoney")
    val rechargeMoney: String? = null,
    @SerializedName("rechargeMins")
    val rechargeMins: Int = 0
)
