/*
 * Pending-table access by uuid; patch rewrites rows through insert, and commit deletes them.
 */
package com.pelvarel.vpn.service.data

import java.util.UUID

interface PendingDao {
    suspend fun insert(pending: Pending)

    suspend fun remove(uuid: UUID)

    suspend fun update(pending: Pending)

    suspend fun queryAllUUIDs(): List<UUID>

    suspend fun exists(uuid: UUID): Boolean

    suspend fun queryByUUID(uuid: UUID): Pending?
}
