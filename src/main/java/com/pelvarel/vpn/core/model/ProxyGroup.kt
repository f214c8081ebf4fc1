package com.pelvarel.vpn.core.model

/**
 * A proxy group as the core reports it; now is the name of the proxy the group currently uses.
 */
data class ProxyGroup(
    val type: Proxy.Type,
    val proxies: List<Proxy>,
    val now: String
)
