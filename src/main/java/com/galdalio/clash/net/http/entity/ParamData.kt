package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Upload parameters: the temporary storage credentials for the crash-log upload.
 */
data class ParamData(
    @SerializedName("credentials") val credentials: Credentials? = null
)
