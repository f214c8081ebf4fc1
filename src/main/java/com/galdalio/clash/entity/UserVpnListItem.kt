/*
 * Gson fills this data class from the JSON keys expireTime, productId and productName, and any
 * absent key leaves its field null.
 */
package com.galdalio.clash.entity

import com.google.gson.annotations.SerializedName

data class UserVpnListItem(
    @SerializedName("expireTime")
    val expireTime: Long? = null,
    @SerializedName("productId")
    val productId: Int? = null,
    @SerializedName("productName")
    val productName: String? = null
) {

}
