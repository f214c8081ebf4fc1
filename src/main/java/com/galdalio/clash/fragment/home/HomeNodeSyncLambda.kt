/*
 * Waits, then either loads nodes on a first run or, on a later run while the core is running,
 * reapplies the saved node choice through the bound service. The later path reads the proxy group
 * names, makes sure a selection name is stored, switches the session override to Rule mode, and
 * then patches the chosen group's selector.
 */
package com.galdalio.clash.fragment.home

import android.text.TextUtils

import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.core.Clash
import com.pelvarel.vpn.core.model.TunnelState
import com.tencent.mmkv.MMKV
import com.galdalio.clash.act.UIMainActivity

import kotlinx.coroutines.delay

class HomeNodeSyncLambda(
    private val firstRun: Boolean,
    private val homeFragment: HomeFragment
) {


    suspend fun run() {
        // The two-second wait comes before either branch, so the method must be called from a
        // coroutine.
        delay(2000)

        if(firstRun){
            if(HomeFragment.clashRunning){
                homeFragment.getNodes()
            }
        }else{
            if(!HomeFragment.clashRunning){
                return
            }

            delay(1000)

            homeFragment.let {
                val service = UIMainActivity.clashBinder
                service ?: return
                val names = service.queryProxyGroupNames(false)
                Log.i("checkGlo names==>$names")
                if (names.isEmpty()) return
                // A missing or empty saved name is replaced with the fixed default and written
                // back, so later runs read that same value.
                var selected_name =  MMKV.defaultMMKV().decodeString("node_select_name_key", "")
                if(TextUtils.isEmpty(selected_name)){
                    MMKV.defaultMMKV().encode("node_select_name_key","自动选择")
                    selected_name = "自动选择"
                }
                Log.i("selected_name ==>${selected_name}")
                if(TextUtils.isEmpty(selected_name)){
                    return
                }

                val override_slot = Clash.OverrideSlot.Session

                // The mode change goes into the Session slot, and then 500 ms pass before the
                // selector is patched.
                var override_configuration = service.queryOverride(override_slot)
                override_configuration.mode = TunnelState.Mode.Rule
                service.patchOverride(override_slot, override_configuration)

                delay(500)
               // For example, names ["GLOBAL", "Proxy"] give "Proxy", while ["GLOBAL"] alone keeps
               // "GLOBAL".
               var  group_name = names[0]
                // Skip the GLOBAL group when another group follows it
                if (names.size >= 2 && "GLOBAL" == group_name) {
                    group_name = names[1]
                }

                service.patchSelector(group_name, selected_name!!)
            }
        }
    }
}
