/*
 * Holds one server node, read from JSON by Gson under the SerializedName keys and passed between
 * Android components as a Parcelable.
 */
package com.galdalio.clash.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes every constructor property to the parcel, pingTime included; country, city, id
 * and pingTime are var, so they can be changed after parsing.
 */
@Parcelize
data class Node(
    @SerializedName("nationalFlag")
    val nationalFlag: String? = null,
    @SerializedName("country")
    var country: String = "",
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("protocol")
    val protocol: String? = null,
    @SerializedName("delay")
    val delay: Int? = null,
    @SerializedName("city")
    var city: String? = null,
    @SerializedName("confuseMode")
    val confuseMode: String? = null,
    @SerializedName("encryptMode")
    val encryptMode: String? = null,
    @SerializedName("serverIp")
    val serverIp: String? = null,
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("serverPort")
    val serverPort: Int? = null,
    @SerializedName("tokenVerify")
    val tokenVerify: Int? = null,
    var pingTime:Int?=null
) : Parcelable
