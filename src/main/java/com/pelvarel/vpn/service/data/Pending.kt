package com.pelvarel.vpn.service.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.pelvarel.vpn.service.model.Profile
import java.util.UUID

/**
 * A created or patched profile not yet committed.
 */
@Entity(tableName = "pending")
data class Pending(
    @PrimaryKey val uuid: UUID,
    val name: String,
    val type: Profile.Type,
    val source: String,
    val interval: Long,
    val upload: Long = 0,
    val download: Long = 0,
    val total: Long = 0,
    val expire: Long = 0,
    val createdAt: Long = System.currentTimeMillis()
)
