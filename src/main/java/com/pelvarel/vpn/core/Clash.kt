/*
 * A thin forwarding layer over ClashCore. verify and load take a profile directory and read its
 * config.yaml. The query and patch calls act on whatever the core currently holds. startTun and
 * stopTun hand the VPN descriptor to the core and take it back.
 */
package com.pelvarel.vpn.core

import com.pelvarel.vpn.core.bridge.ClashCore
import com.pelvarel.vpn.core.model.ConfigurationOverride
import com.pelvarel.vpn.core.model.ProxyGroup
import com.pelvarel.vpn.core.model.ProxySort
import java.io.File

/**
 * The app's bridge to the Clash core. A profile lives in its own directory as config.yaml.
 */
object Clash {
    enum class OverrideSlot {
        Session
    }

    /**
     * Callers pass the profile directory, not the file itself.
     */
    fun verify(dir: File) = ClashCore.verify(File(dir, "config.yaml"))

    fun load(dir: File) = ClashCore.load(File(dir, "config.yaml"))

    fun queryGroupNames(excludeNotSelectable: Boolean): List<String> =
        ClashCore.queryGroupNames(excludeNotSelectable)

    fun queryGroup(name: String, sort: ProxySort): ProxyGroup = ClashCore.queryGroup(name, sort)

    fun patchSelector(group: String, name: String): Boolean = ClashCore.patchSelector(group, name)

    suspend fun healthCheck(group: String) = ClashCore.healthCheck(group)

    fun queryOverride(slot: OverrideSlot): ConfigurationOverride = ClashCore.queryOverride()

    fun patchOverride(slot: OverrideSlot, configuration: ConfigurationOverride) =
        ClashCore.patchOverride(configuration)

    /**
     * fd is the raw descriptor of the established tunnel. The caller keeps the
     * ParcelFileDescriptor and closes it after stopTun.
     */
    fun startTun(fd: Int) = ClashCore.startTun(fd)

    fun stopTun() = ClashCore.stopTun()

    /**
     * getSS1 and getSS2 return the core's API key and IV for signature. The register pair is
     * fetched the same way.
     */
    fun getSS1(signature: String): String = ClashCore.apiKey(signature)
    fun getSS2(signature: String): String = ClashCore.apiIv(signature)
    fun getRegisterKey(signature: String): String = ClashCore.registerKey(signature)
    fun getRegisterKiv(signature: String): String = ClashCore.registerIv(signature)
}
