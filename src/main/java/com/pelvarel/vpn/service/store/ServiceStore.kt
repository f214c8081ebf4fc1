package com.pelvarel.vpn.service.store

import android.content.Context
import com.pelvarel.vpn.service.model.AccessControlMode
import java.util.UUID

/**
 * Settings and state of the VPN service, kept in the service's own preferences file. Callers use
 * both the property form and the Java-style accessor form of nodes and the package sets.
 */
class ServiceStore(context: Context) {
    private val prefs = context.getSharedPreferences("service", Context.MODE_PRIVATE)

    var activeProfile: UUID?
        get() = prefs.getString("active_profile", null)?.let { UUID.fromString(it) }
        set(value) = prefs.edit().putString("active_profile", value?.toString()).apply()

    /** JSON array of JSON strings, each one group {name, type, proxies: [names]} of the active profile. */
    var nodes: String
        @JvmName("nodes") get() = prefs.getString("nodes", "")!!
        set(value) = prefs.edit().putString("nodes", value).apply()

    fun getNodes(): String = nodes

    var accessControlMode: AccessControlMode
        get() = AccessControlMode.valueOf(prefs.getString("access_control_mode", AccessControlMode.AcceptAll.name)!!)
        set(value) = prefs.edit().putString("access_control_mode", value.name).apply()

    var packages: Set<String>
        get() = prefs.getStringSet("packages", emptySet())!!
        @JvmName("packages") set(value) = prefs.edit().putStringSet("packages", HashSet(value)).apply()

    fun setPackages(value: Set<String>) {
        packages = value
    }

    var accessControlPackages: Set<String>
        get() = prefs.getStringSet("access_control_packages", emptySet())!!
        @JvmName("accessControlPackages") set(value) =
            prefs.edit().putStringSet("access_control_packages", HashSet(value)).apply()

    fun setAccessControlPackages(value: Set<String>) {
        accessControlPackages = value
    }

    var isYM: Boolean
        get() = prefs.getBoolean("is_ym", false)
        set(value) = prefs.edit().putBoolean("is_ym", value).apply()

    var isBZY: Boolean
        get() = prefs.getBoolean("is_bzy", false)
        set(value) = prefs.edit().putBoolean("is_bzy", value).apply()
}
