/*
 * Holds a registration reply that Gson fills in, taking each property from the JSON key named in
 * its annotation.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a missing key leaves it null.
 */
data class RegisterRsp(
    @SerializedName("validityPeriod") val validityPeriod: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("data") val data: RegisterData? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("userid") val userid: String? = null
): BaseRsp
