/*
 * Profile operations: create starts a pending profile, patch edits it, commit fetches and imports
 * it, and update refetches an imported one.
 */
package com.pelvarel.vpn.service.remote

import com.pelvarel.vpn.service.model.Profile
import java.util.UUID

interface IProfileManager {
    suspend fun create(type: Profile.Type, name: String, source: String = ""): UUID
    suspend fun commit(uuid: UUID, callback: IFetchObserver? = null)
    suspend fun delete(uuid: UUID)
    suspend fun patch(uuid: UUID, name: String, source: String, interval: Long)
    suspend fun update(uuid: UUID)
    suspend fun queryByUUID(uuid: UUID): Profile?
    suspend fun queryAll(): List<Profile>
    suspend fun queryActive(): Profile?
    suspend fun setActive(profile: Profile)
}
