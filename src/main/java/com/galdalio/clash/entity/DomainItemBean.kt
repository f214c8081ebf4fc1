package com.galdalio.clash.entity

/** One API host of the domain chooser (MMKV "router_host"), e.g. "https://api.example.com". */
data class DomainItemBean(
    val address: String?,
)
