package com.pelvarel.vpn.core.model

/**
 * Settings laid over the loaded profile; a null field keeps the profile's own value.
 */
data class ConfigurationOverride(
    var mode: TunnelState.Mode? = null
)
