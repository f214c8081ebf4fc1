/*
 * Gson-parsed result of an update check: both flags default to false, and the path and text
 * default to null.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class VersionCheckData(
    @SerializedName("isUpgrade") val isUpgrade:Boolean = false,
    @SerializedName("isForce") val isForce:Boolean = false,
    @SerializedName("versionPath") val versionPath:String? = null,
    @SerializedName("illustrate") val illustrate:String? = null
)
