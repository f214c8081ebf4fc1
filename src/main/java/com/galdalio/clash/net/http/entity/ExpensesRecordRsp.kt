/*
 * Gson maps one page of orders here; code is a String, so compare it with "1000", not with the
 * number.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * One page of the user's orders: code "1000" on success.
 */
data class ExpensesRecordRsp(
    @SerializedName("code") val code: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: ExpensesRecordData? = null
) : BaseRsp

/**
 * expensesRecords is null when the field is absent, not empty.
 */
data class ExpensesRecordData(
    @SerializedName("expensesRecords") val expensesRecords: MutableList<ExpensesRecord>? = null
)
