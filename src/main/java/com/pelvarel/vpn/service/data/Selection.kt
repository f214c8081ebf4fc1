package com.pelvarel.vpn.service.data

import androidx.room.Entity
import java.util.UUID

/**
 * The proxy chosen in one selector group (proxy) of a profile.
 */
@Entity(tableName = "selections", primaryKeys = ["uuid", "proxy"])
data class Selection(
    val uuid: UUID,
    val proxy: String,
    val selected: String
)
