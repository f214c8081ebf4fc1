package com.pelvarel.vpn.core.model

/**
 * One member of a proxy group. delay is in milliseconds: 0 not tested yet, DELAY_TIMEOUT no answer.
 */
data class Proxy(
    val name: String,
    val type: Type,
    val delay: Int
) {
    enum class Type {
        Direct, Reject,
        Shadowsocks, ShadowsocksR, Snell, Socks5, Http, Vmess, Vless, Trojan, Hysteria, Hysteria2, Tuic,
        Relay, Selector, Fallback, URLTest, LoadBalance,
        Unknown;

        val group: Boolean
            get() = this == Relay || this == Selector || this == Fallback || this == URLTest || this == LoadBalance
    }

    companion object {
        const val DELAY_TIMEOUT = 65535
    }
}
