package com.galdalio.clash.util

import android.content.Context
import com.pelvarel.vpn.core.model.ProxySort

/**
 * Settings of the screens, kept in their own preferences file.
 */
class UiStore(context: Context) {
    private val prefs = context.getSharedPreferences("ui", Context.MODE_PRIVATE)

    var proxySort: ProxySort
        get() = ProxySort.valueOf(prefs.getString("proxy_sort", ProxySort.Default.name)!!)
        set(value) = prefs.edit().putString("proxy_sort", value.name).apply()
}
