package callbacks

import android.util.Log
import android.view.View
import com.galdalio.clash.act.MainActivity
import com.pelvarel.vpn.core.Clash
import com.pelvarel.vpn.core.model.ProxySort
import com.pelvarel.vpn.core.model.TunnelState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The buttons of MainActivity by code: 0 creates the URL profile, 1 logs the proxy groups and their
 * nodes, 2 starts the VPN, 3 updates the active profile, 4 and 5 set the session mode to rule and
 * global, 6 logs the session mode. Each runs on IO; a failure is printed and dropped.
 */
class MainClickListener(private val activity: MainActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.launch(Dispatchers.IO) {
            val clash = activity.clash ?: return@launch
            val profile = activity.profile ?: return@launch
            val slot = Clash.OverrideSlot.Session
            try {
                when (code) {
                    0 -> activity.createByUrl()
                    1 -> for (name in clash.queryProxyGroupNames(false)) {
                        val group = clash.queryProxyGroup(name, ProxySort.Default)
                        Log.d(activity.logTag, "group: $name ==> ${group.proxies.map { it.name }}")
                    }
                    2 -> activity.startClash()
                    3 -> profile.queryActive()?.let { profile.update(it.uuid) }
                    4, 5 -> clash.patchOverride(slot, clash.queryOverride(slot).apply {
                        mode = if (code == 4) TunnelState.Mode.Rule else TunnelState.Mode.Global
                    })
                    else -> Log.d(activity.logTag, "mode: ${clash.queryOverride(slot).mode}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
