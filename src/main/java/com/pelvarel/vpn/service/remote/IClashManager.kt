/*
 * Operations on the core's loaded configuration: listing and reading proxy groups, reading and
 * patching overrides per slot, choosing a proxy in a selector group and running a group's health
 * check. It also has four string getters, each taking a signature.
 */
package com.pelvarel.vpn.service.remote

import com.pelvarel.vpn.core.Clash
import com.pelvarel.vpn.core.model.ConfigurationOverride
import com.pelvarel.vpn.core.model.ProxyGroup
import com.pelvarel.vpn.core.model.ProxySort

interface IClashManager {
    /**
     * ProfileLoader calls the core's matching query with false.
     */
    suspend fun queryProxyGroupNames(excludeNotSelectable: Boolean): List<String>
    suspend fun queryProxyGroup(name: String, proxySort: ProxySort): ProxyGroup
    suspend fun queryOverride(slot: Clash.OverrideSlot): ConfigurationOverride
    suspend fun patchOverride(slot: Clash.OverrideSlot, configuration: ConfigurationOverride)
    suspend fun patchSelector(group: String, name: String): Boolean
    suspend fun healthCheck(group: String)

    // the API AES key and IV and the register key and IV for the app's signing certificate
    fun getSS1(signature: String): String
    fun getSS2(signature: String): String
    fun getRegisterKey(signature: String): String
    fun getRegisterKiv(signature: String): String
}
