package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * The account data the withdrawal screen shows: the cash reward that can be withdrawn.
 */
data class AppDataInfoData(
    @SerializedName("canRewardAmount") val canRewardAmount: String? = null
)
