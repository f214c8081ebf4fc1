/*
 * Imported-table access by uuid; ProfileProcessor queries first to choose between insert and
 * update.
 */
package com.pelvarel.vpn.service.data

import java.util.UUID

interface ImportedDao {
    suspend fun insert(imported: Imported): Long

    suspend fun remove(uuid: UUID)

    suspend fun update(imported: Imported)

    suspend fun queryAllUUIDs(): List<UUID>

    suspend fun exists(uuid: UUID): Boolean

    suspend fun queryByUUID(uuid: UUID): Imported?
}
