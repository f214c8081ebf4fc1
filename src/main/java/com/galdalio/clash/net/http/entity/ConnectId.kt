package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * The id the server gives a connection session.
 */
data class ConnectId(
    @SerializedName("id") val id: Int? = null
)
