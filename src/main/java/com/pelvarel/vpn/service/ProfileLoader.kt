/*
 * Clash.load must run before the selections are replayed, since patchSelector acts on the
 * configuration loaded last. Saved choices the core rejects are deleted, so a profile's selections
 * table keeps only choices the core accepted on its last load. The groups list is then rebuilt
 * from the core, not from the database, and is written to ServiceStore before the broadcast goes
 * out.
 */
package com.pelvarel.vpn.service

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.pelvarel.vpn.common.constants.Intents
import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.core.Clash
import com.pelvarel.vpn.core.model.ProxySort
import com.pelvarel.vpn.service.data.ProfileDatabase
import com.pelvarel.vpn.service.store.ServiceStore
import java.util.UUID

/**
 * Loads an imported profile into the core, puts back the proxies chosen earlier in its selector
 * groups, then publishes its groups in ServiceStore.nodes and sends ACTION_NODE_LIST.
 */
object ProfileLoader {
    suspend fun load(context: Context, uuid: UUID) {
        val dir = ProfileProcessor.importedDir(context, uuid)
        Clash.load(dir)
        val selectionDao = ProfileDatabase.of(context).openSelectionDao()
        // Every saved choice is replayed in turn, and those for which patchSelector returns false
        // are kept here by group name for removal.
        val stale = selectionDao.querySelections(uuid)
            .filterNot { Clash.patchSelector(it.proxy, it.selected) }
            .map { it.proxy }
        // Nothing is removed when every saved choice was accepted.
        if (stale.isNotEmpty()) selectionDao.removeSelections(uuid, stale)
        publishNodes(context)
    }

    private fun publishNodes(context: Context) {
        val gson = Gson()
        // GLOBAL is left out of the published groups.
        val groups = Clash.queryGroupNames(false).filter { it != "GLOBAL" }.map { name ->
            val group = Clash.queryGroup(name, ProxySort.Default)
            // Each group is encoded to its own JSON string, and linkedMapOf keeps the keys in the
            // order name, type, proxies.
            gson.toJson(linkedMapOf("name" to name, "type" to group.type.name, "proxies" to group.proxies.map { it.name }))
        }
        val nodes = gson.toJson(groups)
        Log.d("node list: $nodes")
        ServiceStore(context).nodes = nodes
        // setPackage limits the broadcast to receivers in this app's own package.
        context.sendBroadcast(
            Intent(Intents.ACTION_NODE_LIST).setPackage(context.packageName).putExtra("node_list", nodes)
        )
    }
}
