/*
 * Reads the activity's package info on the IO dispatcher and logs its version name and code. It
 * then keeps taking events from the activity's event channel until the given scope is no longer
 * active.
 */
package app.ui.handlers

import com.pelvarel.vpn.common.compat.getVersionCodeCompat
import com.pelvarel.vpn.common.log.Log
import com.galdalio.clash.act.AppCrashedActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class AppVersionLogger(
    private val activity: AppCrashedActivity,
) {

    /**
     * This call does not return while the scope stays active, so callers should launch it in its
     * own coroutine rather than wait on it inline.
     */
    suspend fun run(scope: CoroutineScope) {
        val packageInfo = withContext(Dispatchers.IO) {
            activity.packageInfo
        }
        val crashMessage = withContext(Dispatchers.IO) {
            activity.crashDump
        }
        Log.i("App version: versionName = " + packageInfo.versionName + " " + "versionCode = " + packageInfo.getVersionCodeCompat())

        // Keep consuming activity events for as long as the scope is alive
        while (scope.isActive) {
            // receive suspends until an event arrives, so isActive is checked again only after
            // each event; the received events are discarded.
            activity.events.receive()
        }
    }

}
