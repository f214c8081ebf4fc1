/*
 * Version code as a Long: longVersionCode from Android 9, the widened int versionCode before that.
 */
package com.pelvarel.vpn.common.compat

import android.content.pm.PackageInfo
import android.os.Build

@Suppress("DEPRECATION")
fun PackageInfo.getVersionCodeCompat(): Long {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) longVersionCode else versionCode.toLong()
}
