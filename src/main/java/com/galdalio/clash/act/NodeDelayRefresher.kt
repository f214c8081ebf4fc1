/*
 * Runs one delay test on the first proxy group through the Clash binder, then copies the measured
 * delays onto matching entries of the activity's shared node list and hands those entries to the
 * activity. Every binder call happens while reloadLock is held. The UI flag reset and the list
 * merge happen after the lock is released. Nodes are matched by name.
 */
package com.galdalio.clash.act

import app.ui.handlers.ActivityUiTask
import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.core.model.ProxyGroup
import com.galdalio.clash.entity.ClashNodeBean
import kotlinx.coroutines.delay

/**
 * 节点延迟刷新器
 */
internal class NodeDelayRefresher(private val activity: ChangeNodeTzActivity) {

    /**
     * 执行一轮节点延迟检测，并把测得的延迟写回节点列表。
     */
    suspend fun refresh() {
        // Released in the finally block even when a binder call throws, so a failed refresh cannot
        // leave the lock held.
        activity.reloadLock.acquire()
        val group: ProxyGroup? = try {
            val binder = UIMainActivity.clashBinder
            // Without a binder or a proxy group the group is null and no node delays are updated.
            if (binder == null) {
                null
            } else {
                val groups = binder.queryProxyGroupNames(false)
                if (groups.isNotEmpty()) {
                    binder.healthCheck(groups[0])
                }
                // A fixed one-second pause before the group is read back; it happens even when
                // there are no groups.
                delay(1000L)
                if (groups.isEmpty()) null else binder.queryProxyGroup(groups[0], activity.uiStore.proxySort)
            }
        } finally {
            activity.reloadLock.release()
        }

        // Cleared whether or not a group was found, so the testing state ends after every call
        // that gets past the lock.
        activity.speedTesting = false
        activity.runOnUiThread(ActivityUiTask(activity, 1))

        val itemList = ArrayList<ClashNodeBean>()
        group?.let {
            it.proxies?.forEach { proxy ->
                Log.d("node==>${proxy}")
                val nodeList = ChangeNodeTzActivity.nodeList
                if (!nodeList.isNullOrEmpty()) {
                    // Only the first list entry with a matching name is used, and break keeps
                    // later duplicates out. Example: group proxies A, B and list B, C give
                    // itemList [B].
                    for (nodeItem in nodeList) {
                        if (nodeItem.name == proxy.name) {
                            // “自动选择”节点不覆盖延迟
                            if (proxy.name != "自动选择") {
                                nodeItem.delay = proxy.delay
                            }
                            Log.d("nodeItem==>${nodeItem}")
                            itemList.add(nodeItem)
                            break
                        }
                    }
                }
            }
        }

        // An empty result leaves the shown list as it is rather than clearing it.
        if (itemList.isNotEmpty()) {
            activity.setNewData(itemList)
        }
    }
}
