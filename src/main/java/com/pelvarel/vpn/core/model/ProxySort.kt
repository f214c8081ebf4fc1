/*
 * Order for listing a group's proxies. UiStore keeps the user's choice by name.
 */
package com.pelvarel.vpn.core.model

enum class ProxySort {
    Default, Title, Delay
}
