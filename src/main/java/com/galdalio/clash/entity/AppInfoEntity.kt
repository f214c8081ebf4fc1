package com.galdalio.clash.entity

/**
 * An installed app in the per-app proxy list: its icon as Base64 PNG and whether it is chosen.
 */
data class AppInfoEntity(
    val label: String,
    val packageName: String,
    val icon: String,
    var isChoose: Boolean
)
