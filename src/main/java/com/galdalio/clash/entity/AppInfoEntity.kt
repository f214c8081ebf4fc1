package com.galdalio.clash.entity

/**
 * An installed launcher app for the per-app proxy list; saved as JSON in MMKV "appSettingInfo".
 * [icon] is the app icon as Base64 PNG; [isChoose] whether the app is selected.
 */
data class AppInfoEntity(
    val label: String,
    val packageName: String,
    val icon: String,
    var isChoose: Boolean,
)
