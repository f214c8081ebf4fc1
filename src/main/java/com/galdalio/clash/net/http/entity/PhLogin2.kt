/*
 * Carries a phone-login result of mobile number, vpn value and purchase flag, all nullable and
 * null by default.
 */
package com.galdalio.clash.net.http.entity

data class PhLogin2(
    var mobile: String? = null,
    var vpn: String? = null,
    var needBuy: Boolean? = null,
)
{
    override fun toString(): String {
        return "PhLogin2(" +
                "mobile=$mobile, " +
                "vpn=$vpn, " +
                "needBuy=$needBuy" +
                ")"
    }
}
