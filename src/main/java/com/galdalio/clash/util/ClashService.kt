package com.galdalio.clash.util

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.pelvarel.vpn.common.constants.Intents
import com.pelvarel.vpn.service.ClashVpnService

/**
 * Starts the VPN service. Returns the system's VPN consent intent when consent is missing (the
 * caller launches it and calls again on RESULT_OK); otherwise starts the service and returns null.
 */
fun Context.startClashService(): Intent? {
    val consent = VpnService.prepare(this)
    if (consent != null) return consent
    startService(Intent(this, ClashVpnService::class.java))
    return null
}

@JvmName("startClashServiceOf")
fun startClashService(context: Context): Intent? = context.startClashService()

/** Announces the stop within the package, then stops the VPN service. */
fun Context.stopClashService() {
    sendBroadcast(Intent(Intents.ACTION_CLASH_REQUEST_STOP).setPackage(packageName))
    stopService(Intent(this, ClashVpnService::class.java))
}
