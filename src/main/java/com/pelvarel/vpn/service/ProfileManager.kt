/*
 * Implements IProfileManager over two tables of ProfileDatabase, the pending and imported records,
 * and over ServiceStore's activeProfile. create and patch only write pending rows. commit and
 * update hand the work to ProfileProcessor, which fetches, imports and reloads. The query methods
 * merge both tables, and a pending row's values win over the imported ones. A new profile
 * therefore needs create, then commit, before any configuration exists on disk.
 */
package com.pelvarel.vpn.service

import android.content.Context
import com.pelvarel.vpn.service.data.Imported
import com.pelvarel.vpn.service.data.Pending
import com.pelvarel.vpn.service.data.ProfileDatabase
import com.pelvarel.vpn.service.model.Profile
import com.pelvarel.vpn.service.remote.IFetchObserver
import com.pelvarel.vpn.service.remote.IProfileManager
import com.pelvarel.vpn.service.store.ServiceStore
import java.io.FileNotFoundException
import java.util.UUID

/**
 * The profile store: created and patched profiles wait in pending until commit fetches their
 * configuration and imports them.
 */
class ProfileManager(context: Context) : IProfileManager {
    /**
     * Keeps the application context when there is one, so the manager does not hold the caller's
     * context.
     */
    private val context = context.applicationContext ?: context
    private val database = ProfileDatabase.of(this.context)
    private val store = ServiceStore(this.context)

    override suspend fun create(type: Profile.Type, name: String, source: String): UUID {
        val uuid = UUID.randomUUID()
        // A new profile starts with interval 0, and Pending's defaults give it zero traffic and
        // the current time as createdAt.
        database.openPendingDao().insert(Pending(uuid, name, type, source, 0))
        return uuid
    }

    override suspend fun patch(uuid: UUID, name: String, source: String, interval: Long) {
        // The pending row is used first. Failing that, the imported record is copied with its
        // traffic and createdAt, so a later commit keeps them. If neither row exists,
        // FileNotFoundException is thrown.
        val pending = database.openPendingDao().queryByUUID(uuid)
            ?: database.openImportedDao().queryByUUID(uuid)?.let {
                Pending(it.uuid, it.name, it.type, it.source, it.interval, it.upload, it.download, it.total, it.expire, it.createdAt)
            }
            ?: throw FileNotFoundException("profile $uuid not found")
        // The edit stays pending, and nothing is fetched until commit.
        database.openPendingDao().insert(pending.copy(name = name, source = source, interval = interval))
    }

    override suspend fun commit(uuid: UUID, callback: IFetchObserver?) {
        ProfileProcessor.commit(context, uuid, callback)
    }

    override suspend fun update(uuid: UUID) {
        ProfileProcessor.update(context, uuid, null)
    }

    /** Fetches the profile's source again, reporting progress to reporter. */
    suspend fun fetch(profile: Profile, reporter: IFetchObserver?) {
        ProfileProcessor.update(context, profile.uuid, reporter)
    }

    /**
     * Both rows and both directories go, and the active mark is cleared only when it named this
     * profile.
     */
    override suspend fun delete(uuid: UUID) {
        database.openImportedDao().remove(uuid)
        database.openPendingDao().remove(uuid)
        ProfileProcessor.importedDir(context, uuid).deleteRecursively()
        ProfileProcessor.pendingDir(context, uuid).deleteRecursively()
        if (store.activeProfile == uuid) store.activeProfile = null
    }

    override suspend fun queryByUUID(uuid: UUID): Profile? {
        val imported: Imported? = database.openImportedDao().queryByUUID(uuid)
        val pending: Pending? = database.openPendingDao().queryByUUID(uuid)
        val active = store.activeProfile == uuid
        return when {
            // A pending row wins, and imported is true only when a fetched record also exists.
            pending != null -> Profile(uuid, pending.name, pending.type, pending.source, active, pending.interval, imported != null)
            imported != null -> Profile(uuid, imported.name, imported.type, imported.source, active, imported.interval, true)
            else -> null
        }
    }

    override suspend fun queryAll(): List<Profile> {
        // A profile with both a pending and an imported row appears twice here, and distinct keeps
        // one copy of it.
        val uuids = database.openImportedDao().queryAllUUIDs() + database.openPendingDao().queryAllUUIDs()
        return uuids.distinct().mapNotNull { queryByUUID(it) }
    }

    /**
     * If the stored active uuid no longer has either row, the result is null.
     */
    override suspend fun queryActive(): Profile? = store.activeProfile?.let { queryByUUID(it) }

    /** Makes the profile active; an imported one is loaded into the core at once. */
    override suspend fun setActive(profile: Profile) {
        // The uuid is stored even when nothing is imported yet; the first load then comes from
        // ProfileProcessor's reloadIfActive after commit.
        store.activeProfile = profile.uuid
        if (database.openImportedDao().exists(profile.uuid)) {
            ProfileLoader.load(context, profile.uuid)
        }
    }
}
