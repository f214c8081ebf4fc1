/*
 * commit and update both go through fetch. It downloads into the pending directory, verifies the
 * files with the core and renames them over the imported directory. After that, the database
 * record is written and the core reloads if the profile is active. The directory paths are shared
 * with ProfileManager.delete and ProfileLoader, which reads the imported one. Since the database
 * changes only after fetch returns, a failed fetch leaves the stored records as they were.
 */
package com.pelvarel.vpn.service

import android.content.Context
import com.pelvarel.vpn.core.Clash
import com.pelvarel.vpn.core.model.FetchStatus
import com.pelvarel.vpn.service.data.Imported
import com.pelvarel.vpn.service.data.ProfileDatabase
import com.pelvarel.vpn.service.remote.IFetchObserver
import com.pelvarel.vpn.service.store.ServiceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Fetches a profile's configuration from its subscription URL, checks it and stores it as the
 * imported configuration; the active profile is then reloaded into the core.
 */
object ProfileProcessor {
    /**
     * One client serves all fetches, with a 30-second connect timeout and a 60-second read
     * timeout.
     */
    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build()
    }

    /**
     * ProfileLoader hands this directory to Clash.load.
     */
    fun importedDir(context: Context, uuid: UUID) = File(context.filesDir, "profiles/imported/$uuid")

    fun pendingDir(context: Context, uuid: UUID) = File(context.filesDir, "profiles/pending/$uuid")

    /** Applies the pending edit of uuid: fetch, check, import, drop the pending record. */
    suspend fun commit(context: Context, uuid: UUID, callback: IFetchObserver?) {
        val database = ProfileDatabase.of(context)
        // commit needs a pending row; a profile that is only imported goes through update instead.
        val pending = database.openPendingDao().queryByUUID(uuid)
            ?: throw IllegalArgumentException("profile $uuid has no pending change")
        // This is read before the fetch, both to keep the original createdAt and to choose between
        // insert and update.
        val old = database.openImportedDao().queryByUUID(uuid)
        // If fetch throws, no row changes and the pending record stays for another commit.
        val traffic = fetch(context, uuid, pending.source, callback)
        val imported = Imported(
            uuid, pending.name, pending.type, pending.source, pending.interval,
            traffic[0], traffic[1], traffic[2], traffic[3], old?.createdAt ?: pending.createdAt
        )
        if (old == null) database.openImportedDao().insert(imported) else database.openImportedDao().update(imported)
        // The pending row is removed only after the imported record is written.
        database.openPendingDao().remove(uuid)
        reloadIfActive(context, uuid)
    }

    /** Fetches the imported profile's source again. */
    suspend fun update(context: Context, uuid: UUID, callback: IFetchObserver?) {
        val importedDao = ProfileDatabase.of(context).openImportedDao()
        // A profile that exists only as a pending row cannot be updated.
        val old = importedDao.queryByUUID(uuid) ?: throw IllegalArgumentException("profile $uuid is not imported")
        val traffic = fetch(context, uuid, old.source, callback)
        // Only the four traffic fields change; name, source and interval stay as imported.
        importedDao.update(old.copy(upload = traffic[0], download = traffic[1], total = traffic[2], expire = traffic[3]))
        reloadIfActive(context, uuid)
    }

    /**
     * Downloads source into the pending directory, checks it with the core and moves it over the
     * imported one. Returns upload, download, total and expire from the subscription-userinfo header.
     */
    private suspend fun fetch(context: Context, uuid: UUID, source: String, callback: IFetchObserver?): LongArray =
        withContext(Dispatchers.IO) {
            // Clears any files left by an earlier attempt before the download.
            val dir = pendingDir(context, uuid).apply { deleteRecursively(); mkdirs() }
            callback?.updateStatus(FetchStatus(FetchStatus.Action.FetchConfiguration, listOf(source), 0, 2))
            val traffic = LongArray(4)
            // execute blocks, which is why the whole fetch runs on Dispatchers.IO, and use closes
            // the response on every path.
            client.newCall(Request.Builder().url(source).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("fetch $source: HTTP ${response.code}")
                File(dir, "config.yaml").writeBytes(response.body!!.bytes())
                // For example, the header "upload=10; download=20; total=100; expire=0" splits
                // into four fields. " download=20" trims to key download and value 20, which goes
                // to traffic[1]. Appending "" lets a field with no "=" still destructure, with an
                // empty value that becomes 0. Unknown keys are ignored, and non-numeric values
                // give 0.
                response.header("subscription-userinfo")?.split(";")?.forEach { field ->
                    val (key, value) = field.split("=", limit = 2).map { it.trim() } + ""
                    val index = listOf("upload", "download", "total", "expire").indexOf(key)
                    if (index >= 0) traffic[index] = value.toLongOrNull() ?: 0
                }
            }
            callback?.updateStatus(FetchStatus(FetchStatus.Action.Verifying, listOf(source), 1, 2))
            // The downloaded files are checked before anything replaces the imported directory.
            Clash.verify(dir)
            val target = importedDir(context, uuid)
            // The old directory is deleted first, so a failed rename leaves no imported
            // configuration and throws IOException.
            target.deleteRecursively()
            target.parentFile!!.mkdirs()
            if (!dir.renameTo(target)) throw IOException("cannot move the configuration of $uuid")
            // The final report keeps the Verifying action and marks step 2 of 2.
            callback?.updateStatus(FetchStatus(FetchStatus.Action.Verifying, listOf(source), 2, 2))
            traffic
        }

    private suspend fun reloadIfActive(context: Context, uuid: UUID) {
        // Profiles that are not active are only stored, and the core keeps its current
        // configuration.
        if (ServiceStore(context).activeProfile == uuid) {
            ProfileLoader.load(context, uuid)
        }
    }
}
