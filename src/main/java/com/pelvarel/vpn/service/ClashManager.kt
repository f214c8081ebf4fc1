/*
 * Serves IClashManager by forwarding each call to Clash, with two side effects. An override patch
 * broadcasts ACTION_OVERRIDE_CHANGED within the package. A successful selector patch is also
 * written to the profile database under the active profile. Query calls read whatever profile the
 * core has loaded at that moment.
 */
package com.pelvarel.vpn.service

import android.content.Context
import android.content.Intent
import com.pelvarel.vpn.common.constants.Intents
import com.pelvarel.vpn.core.Clash
import com.pelvarel.vpn.core.model.ConfigurationOverride
import com.pelvarel.vpn.core.model.ProxyGroup
import com.pelvarel.vpn.core.model.ProxySort
import com.pelvarel.vpn.service.data.ProfileDatabase
import com.pelvarel.vpn.service.data.Selection
import com.pelvarel.vpn.service.remote.IClashManager
import com.pelvarel.vpn.service.store.ServiceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClashManager(context: Context) : IClashManager {
    /**
     * Uses the application context, so holding the manager does not keep an activity alive. It
     * falls back to the given context when that is null.
     */
    private val context = context.applicationContext ?: context
    private val store = ServiceStore(this.context)

    override suspend fun queryProxyGroupNames(excludeNotSelectable: Boolean): List<String> =
        Clash.queryGroupNames(excludeNotSelectable)

    override suspend fun queryProxyGroup(name: String, proxySort: ProxySort): ProxyGroup =
        Clash.queryGroup(name, proxySort)

    override suspend fun queryOverride(slot: Clash.OverrideSlot): ConfigurationOverride = Clash.queryOverride(slot)

    override suspend fun patchOverride(slot: Clash.OverrideSlot, configuration: ConfigurationOverride) {
        Clash.patchOverride(slot, configuration)
        // Sent after the patch, so receivers that query the override see the new value. setPackage
        // keeps the broadcast inside the app.
        context.sendBroadcast(Intent(Intents.ACTION_OVERRIDE_CHANGED).setPackage(context.packageName))
    }

    /** Selects name in group; the choice is kept for the active profile and put back when it loads again. */
    override suspend fun patchSelector(group: String, name: String): Boolean {
        // A selection the core rejects is neither applied nor saved.
        if (!Clash.patchSelector(group, name)) return false
        // With no active profile the core change still stands but nothing is stored, and the call
        // still reports success.
        val uuid = store.activeProfile ?: return true
        // The database write runs on the IO dispatcher, off the caller's thread.
        withContext(Dispatchers.IO) {
            ProfileDatabase.of(context).openSelectionDao().setSelected(Selection(uuid, group, name))
        }
        return true
    }

    override suspend fun healthCheck(group: String) = Clash.healthCheck(group)

    /**
     * Plain, non-suspending pass-throughs for the core's key material.
     */
    override fun getSS1(signature: String): String = Clash.getSS1(signature)
    override fun getSS2(signature: String): String = Clash.getSS2(signature)
    override fun getRegisterKey(signature: String): String = Clash.getRegisterKey(signature)
    override fun getRegisterKiv(signature: String): String = Clash.getRegisterKiv(signature)
}
