package com.pelvarel.vpn.service.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.pelvarel.vpn.service.model.Profile
import java.util.UUID

/**
 * A profile whose configuration was fetched and checked; upload to expire come from the
 * subscription's traffic header (0 when it sends none).
 */
@Entity(tableName = "imported")
data class Imported(
    @PrimaryKey val uuid: UUID,
    val name: String,
    val type: Profile.Type,
    val source: String,
    val interval: Long,
    val upload: Long,
    val download: Long,
    val total: Long,
    val expire: Long,
    val createdAt: Long
)
