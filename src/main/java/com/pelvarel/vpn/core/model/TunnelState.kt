/*
 * Routing mode. ConfigurationOverride.mode uses it to override the profile's mode.
 */
package com.pelvarel.vpn.core.model

data class TunnelState(val mode: Mode) {
    enum class Mode {
        Direct, Global, Rule
    }
}
