package com.galdalio.clash.entity

/**
 * One proxy node of the Clash profile as the node lists show it. The lists are parsed with Gson
 * from the stored node JSON; every field has a default, so keys the JSON lacks keep them.
 * [delay] is the last measured delay in ms (0 = none yet); [auto] marks the "自动选择" row.
 */
data class ClashNodebBean(
    val name: String = "",
    val url: String = "",
    val statics: String = "",
    val pos: Int = 0,
    val address: String = "",
    val protocol: String = "",
    var delay: Int = 0,
    val auto: Boolean = false,
)
