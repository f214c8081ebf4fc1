package com.galdalio.clash.entity

import com.google.gson.annotations.SerializedName
import com.galdalio.clash.net.http.entity.BaseRsp

/**
 * The split-routing domain list: proxyPattern 0 proxies everything but the listed domains, any
 * other pattern bypasses everything but the listed domains.
 */
data class DomainRsp(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("data") val data: DomainData? = null
) : BaseRsp

data class DomainData(
    @SerializedName("proxyPattern") val proxyPattern: Int? = null,
    @SerializedName("domain") val domain: List<String>? = null
)
