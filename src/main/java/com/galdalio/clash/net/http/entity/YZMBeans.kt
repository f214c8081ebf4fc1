package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Whether registering needs a captcha check first.
 */
data class YZMBeans(
    @SerializedName("registerVerify") val registerVerify: Boolean = false
) : BaseRsp
