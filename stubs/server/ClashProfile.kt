/*
 * Part of the stand-in for the app's backend (see BackendServer): the Clash subscription the app's
 * profile fetches. Each account gets its own proxies (password = its VPN token); every proxy
 * server is a loopback address of this machine, so no traffic leaves it.
 */
package server

import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.Yaml

class ClashNode(val name: String, val port: Int)

object ClashProfile {
    const val GROUP = "Proxy"

    fun yaml(nodes: List<ClashNode>, password: String): String {
        val proxies = nodes.map {
            linkedMapOf<String, Any>(
                "name" to it.name, "type" to "ss", "server" to "127.0.0.1", "port" to it.port,
                "cipher" to "aes-128-gcm", "password" to password, "udp" to true,
            )
        }
        val names = nodes.map { it.name }
        val config = linkedMapOf<String, Any>(
            "mixed-port" to 7890,
            "allow-lan" to false,
            "mode" to "rule",
            "log-level" to "info",
            "proxies" to proxies,
            "proxy-groups" to listOf(
                linkedMapOf("name" to GROUP, "type" to "select", "proxies" to listOf("Auto") + names),
                linkedMapOf(
                    "name" to "Auto", "type" to "url-test", "proxies" to names,
                    "url" to "http://www.gstatic.com/generate_204", "interval" to 300,
                ),
            ),
            "rules" to listOf("IP-CIDR,127.0.0.0/8,DIRECT", "GEOIP,CN,DIRECT", "MATCH,$GROUP"),
        )
        val options = DumperOptions().apply { defaultFlowStyle = DumperOptions.FlowStyle.BLOCK }
        return Yaml(options).dump(config)
    }
}
