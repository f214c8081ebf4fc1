/*
 * Stand-in for the Clash core's native library (the device-level engine behind
 * com.pelvarel.vpn.core.Clash), which cannot run here. It does the engine's work the app relies on:
 * reads a profile's Clash YAML (snakeyaml), lists its proxy groups and proxies, keeps the
 * selections of selector groups, lays the session override (mode) over the profile, health-checks a
 * group by timing a TCP connect to each proxy's server, and starts and stops a virtual tunnel (it
 * keeps the tunnel's descriptor and routes no packets). The keys handed to the app come from
 * StandInKeys, shared with the backend stand-in.
 */
package com.pelvarel.vpn.core.bridge

import com.pelvarel.vpn.core.StandInKeys
import com.pelvarel.vpn.core.model.ConfigurationOverride
import com.pelvarel.vpn.core.model.Proxy
import com.pelvarel.vpn.core.model.ProxyGroup
import com.pelvarel.vpn.core.model.ProxySort
import com.pelvarel.vpn.core.model.TunnelState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.yaml.snakeyaml.Yaml
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket

object ClashCore {
    private const val GLOBAL = "GLOBAL"
    private const val HEALTH_CHECK_TIMEOUT = 5000

    private class Node(val name: String, val type: Proxy.Type, val server: String?, val port: Int)
    private class Group(val name: String, val type: Proxy.Type, val members: List<String>)
    private class Config(val mode: TunnelState.Mode, val nodes: Map<String, Node>, val groups: List<Group>)

    private val builtIn = mapOf(
        "DIRECT" to Node("DIRECT", Proxy.Type.Direct, null, 0),
        "REJECT" to Node("REJECT", Proxy.Type.Reject, null, 0)
    )

    private var config: Config? = null
    private val selections = HashMap<String, String>()
    private val delays = HashMap<String, Int>()
    private var sessionOverride = ConfigurationOverride()
    private var tunFd: Int? = null

    /** Parses and checks the configuration file without loading it; throws what is wrong. */
    fun verify(file: File) {
        parse(file)
    }

    @Synchronized
    fun load(file: File) {
        config = parse(file)
        selections.clear()
        delays.clear()
    }

    @Synchronized
    fun queryGroupNames(excludeNotSelectable: Boolean): List<String> {
        val config = config ?: return emptyList()
        val groups = config.groups
            .filter { !excludeNotSelectable || it.type == Proxy.Type.Selector }
            .map { it.name }
        return when (mode(config)) {
            TunnelState.Mode.Global -> listOf(GLOBAL) + groups
            TunnelState.Mode.Rule -> groups
            TunnelState.Mode.Direct -> emptyList()
        }
    }

    @Synchronized
    fun queryGroup(name: String, sort: ProxySort): ProxyGroup {
        val config = config ?: throw IllegalStateException("no profile loaded")
        val group = group(config, name) ?: throw IllegalArgumentException("proxy group $name not found")
        val proxies = group.members.map { Proxy(it, typeOf(config, it), delays[it] ?: 0) }
        val sorted = when (sort) {
            ProxySort.Default -> proxies
            ProxySort.Title -> proxies.sortedBy { it.name }
            ProxySort.Delay -> proxies.sortedBy { if (it.delay > 0) it.delay else Int.MAX_VALUE }
        }
        return ProxyGroup(group.type, sorted, now(group))
    }

    @Synchronized
    fun patchSelector(group: String, name: String): Boolean {
        val config = config ?: return false
        val target = group(config, group) ?: return false
        if (target.type != Proxy.Type.Selector || name !in target.members) return false
        selections[group] = name
        return true
    }

    suspend fun healthCheck(group: String) {
        val nodes = synchronized(this) {
            val config = config ?: throw IllegalStateException("no profile loaded")
            val target = group(config, group) ?: throw IllegalArgumentException("proxy group $group not found")
            target.members.mapNotNull { config.nodes[it] }.filter { it.server != null }
        }
        val results = coroutineScope {
            nodes.map { node -> async(Dispatchers.IO) { node.name to connectDelay(node) } }.awaitAll()
        }
        synchronized(this) {
            delays.putAll(results)
        }
    }

    @Synchronized
    fun queryOverride(): ConfigurationOverride = sessionOverride.copy()

    @Synchronized
    fun patchOverride(override: ConfigurationOverride) {
        sessionOverride = override.copy()
    }

    @Synchronized
    fun startTun(fd: Int) {
        tunFd = fd
    }

    @Synchronized
    fun stopTun() {
        tunFd = null
    }

    val tunRunning: Boolean
        @Synchronized get() = tunFd != null

    fun apiKey(signature: String) = StandInKeys.apiKey(signature)
    fun apiIv(signature: String) = StandInKeys.apiIv(signature)
    fun registerKey(signature: String) = StandInKeys.registerKey(signature)
    fun registerIv(signature: String) = StandInKeys.registerIv(signature)

    private fun connectDelay(node: Node): Int {
        val start = System.nanoTime()
        return try {
            Socket().use { it.connect(InetSocketAddress(node.server, node.port), HEALTH_CHECK_TIMEOUT) }
            ((System.nanoTime() - start) / 1_000_000).toInt().coerceIn(1, Proxy.DELAY_TIMEOUT - 1)
        } catch (e: Exception) {
            Proxy.DELAY_TIMEOUT
        }
    }

    private fun mode(config: Config) = sessionOverride.mode ?: config.mode

    private fun group(config: Config, name: String): Group? {
        if (name == GLOBAL) {
            return Group(GLOBAL, Proxy.Type.Selector, builtIn.keys.toList() + config.groups.map { it.name } + config.nodes.keys)
        }
        return config.groups.firstOrNull { it.name == name }
    }

    private fun typeOf(config: Config, name: String): Proxy.Type =
        config.nodes[name]?.type ?: builtIn[name]?.type ?: group(config, name)?.type ?: Proxy.Type.Unknown

    private fun now(group: Group): String {
        val alive = group.members.filter { (delays[it] ?: 0) in 1 until Proxy.DELAY_TIMEOUT }
        return when (group.type) {
            Proxy.Type.Selector -> selections[group.name]
            Proxy.Type.URLTest -> alive.minByOrNull { delays[it]!! }
            Proxy.Type.Fallback -> alive.firstOrNull()
            else -> null
        } ?: group.members.firstOrNull() ?: ""
    }

    /**
     * Reads only mode, proxies and proxy-groups: rules and every other section go unparsed and
     * unchecked, so a profile whose rules Clash itself rejects still verifies and loads here.
     */
    private fun parse(file: File): Config {
        val root = file.reader().use { Yaml().load<Any?>(it) } as? Map<*, *>
            ?: throw IllegalArgumentException("configuration is not a YAML mapping")
        val mode = when (val value = root["mode"]?.toString()?.lowercase()) {
            null, "rule" -> TunnelState.Mode.Rule
            "global" -> TunnelState.Mode.Global
            "direct" -> TunnelState.Mode.Direct
            else -> throw IllegalArgumentException("unknown mode $value")
        }
        val nodes = LinkedHashMap<String, Node>()
        for (item in list(root, "proxies")) {
            val name = text(item, "name", "proxy")
            val port = item["port"]?.toString()?.toIntOrNull() ?: throw IllegalArgumentException("proxy $name: port missing")
            nodes[name] = Node(name, proxyType(text(item, "type", name)), text(item, "server", name), port)
        }
        val groups = list(root, "proxy-groups").map { item ->
            val name = text(item, "name", "proxy group")
            val members = (item["proxies"] as? List<*>)?.map { it.toString() } ?: emptyList()
            Group(name, proxyType(text(item, "type", name)), members)
        }
        val known = builtIn.keys + nodes.keys + groups.map { it.name }
        for (group in groups) {
            if (group.members.isEmpty()) throw IllegalArgumentException("proxy group ${group.name}: no proxies")
            group.members.firstOrNull { it !in known }?.let {
                throw IllegalArgumentException("proxy group ${group.name}: '$it' not found")
            }
        }
        return Config(mode, nodes, groups)
    }

    private fun list(root: Map<*, *>, key: String): List<Map<*, *>> =
        (root[key] as? List<*>)?.map { it as? Map<*, *> ?: throw IllegalArgumentException("$key: not a mapping") }
            ?: emptyList()

    private fun text(item: Map<*, *>, key: String, owner: String): String =
        item[key]?.toString() ?: throw IllegalArgumentException("$owner: $key missing")

    /**
     * An unrecognised proxy or group type becomes Unknown and the profile still loads, whereas
     * Clash rejects a configuration that names an unsupported type.
     */
    private fun proxyType(type: String): Proxy.Type = when (type.lowercase()) {
        "ss" -> Proxy.Type.Shadowsocks
        "ssr" -> Proxy.Type.ShadowsocksR
        "snell" -> Proxy.Type.Snell
        "socks5" -> Proxy.Type.Socks5
        "http" -> Proxy.Type.Http
        "vmess" -> Proxy.Type.Vmess
        "vless" -> Proxy.Type.Vless
        "trojan" -> Proxy.Type.Trojan
        "hysteria" -> Proxy.Type.Hysteria
        "hysteria2" -> Proxy.Type.Hysteria2
        "tuic" -> Proxy.Type.Tuic
        "relay" -> Proxy.Type.Relay
        "select" -> Proxy.Type.Selector
        "fallback" -> Proxy.Type.Fallback
        "url-test" -> Proxy.Type.URLTest
        "load-balance" -> Proxy.Type.LoadBalance
        else -> Proxy.Type.Unknown
    }
}
