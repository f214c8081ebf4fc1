/*
 * Brings up the VPN once per service instance. onStartCommand loads the active profile on the IO
 * dispatcher, then establishes the tun interface on the main thread. It hands the tun descriptor
 * to the core and broadcasts ACTION_CLASH_STARTED. Any failure along the way is kept as stopReason
 * and ends the service. onDestroy stops the core's tun, closes the descriptor and broadcasts
 * ACTION_CLASH_STOPPED with that reason. It is reached through stopSelf, revocation or
 * stopService. All broadcasts stay within the package, and the coroutine scope is cancelled last.
 */
package com.pelvarel.vpn.service

import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.pelvarel.vpn.common.constants.Intents
import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.core.Clash
import com.pelvarel.vpn.service.model.AccessControlMode
import com.pelvarel.vpn.service.store.ServiceStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.InetAddress

/**
 * Loads the active profile, opens the tunnel (routing the apps the access-control settings let
 * through) and hands it to the core. Started and stopped are announced within the package.
 */
class ClashVpnService : VpnService(), CoroutineScope by MainScope() {
    /**
     * Owned here, and closed only in onDestroy after the core has stopped using it.
     */
    private var tun: ParcelFileDescriptor? = null
    private var started = false
    private var stopReason: String? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Later start commands are ignored while this instance lives, so starting again needs a
        // destroyed and recreated service.
        if (started) return START_NOT_STICKY
        started = true
        launch {
            val reason = try {
                withContext(Dispatchers.IO) {
                    val uuid = ServiceStore(this@ClashVpnService).activeProfile
                        ?: throw IllegalStateException("no active profile")
                    ProfileLoader.load(this@ClashVpnService, uuid)
                }
                // establish returns null when VPN consent is missing, and that becomes the stop
                // reason.
                val fd = establish() ?: throw IllegalStateException("VPN permission not granted")
                tun = fd
                Clash.startTun(fd.fd)
                null
            } catch (e: Exception) {
                Log.e("start failed", e)
                // Uses the message when there is one, else the exception's toString.
                e.message ?: e.toString()
            }
            if (reason == null) {
                send(Intent(Intents.ACTION_CLASH_STARTED))
            } else {
                stopReason = reason
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    private fun establish(): ParcelFileDescriptor? {
        val store = ServiceStore(this)
        // Sets one /30 address and a default route for all IPv4 traffic, with DNS pointed at a
        // neighbouring address.
        val builder = Builder()
            .setSession(packageName)
            .setMtu(9000)
            .addAddress(InetAddress.getByName("172.19.0.1"), 30)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
            .addDnsServer(InetAddress.getByName("172.19.0.2"))
        for (pkg in store.accessControlPackages) {
            try {
                // AcceptAll adds no rule, so every app goes through the tunnel. A package that is
                // not installed is logged and skipped.
                when (store.accessControlMode) {
                    AccessControlMode.AcceptAll -> Unit
                    AccessControlMode.AcceptSelected -> builder.addAllowedApplication(pkg)
                    AccessControlMode.DenySelected -> builder.addDisallowedApplication(pkg)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("access control: $pkg not installed")
            }
        }
        return builder.establish()
    }

    override fun onRevoke() {
        // The system took the VPN away; stopping runs the same cleanup in onDestroy.
        stopSelf()
    }

    override fun onDestroy() {
        // The core stops first, so it no longer uses the descriptor when the descriptor is closed.
        Clash.stopTun()
        tun?.close()
        tun = null
        // stopReason is null after a normal stop.
        send(Intent(Intents.ACTION_CLASH_STOPPED).putExtra(Intents.EXTRA_STOP_REASON, stopReason))
        cancel()
        super.onDestroy()
    }

    private fun send(intent: Intent) {
        sendBroadcast(intent.setPackage(packageName))
    }
}
