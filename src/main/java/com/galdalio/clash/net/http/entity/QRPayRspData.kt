/*
 * Gson-mapped payment reply carrying a code URL and a trade number, both left null when the JSON
 * omits them.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

data class QRPayRspData(
    @SerializedName("code_url")
    val code_url: String? = null,

    @SerializedName("outTradeNo")
    val outTradeNo: String? = null
) : BaseRsp {
    override fun toString(): String {
        return "NodesRsp(" +
                "code_url=$code_url, outTradeNo=$outTradeNo)"
    }
}
