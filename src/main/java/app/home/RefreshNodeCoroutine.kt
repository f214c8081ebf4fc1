/*
 * Finds the profile whose name equals the configured clash config name and passes its uuid to the
 * profile binder's update. Does nothing when no binder is set.
 */
package app.home

import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.service.model.Profile
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.conf.Conf
import com.galdalio.clash.fragment.home.HomeFragment

suspend fun HomeFragment.refreshNode() {
    UIMainActivity.profileBinder?.also { profileManager ->
        var lastProfile: Profile? = null
        // Every profile is checked, so when several share the name the last one listed wins.
        profileManager.queryAll().forEach { profile ->
            val confName = Conf.getClashConfName(requireActivity())
            Log.d("refreshNode::==>${profile.name}, confName==>${confName}")
            if(confName == profile.name) {
                lastProfile = profile
            }
        }

        // No profile matches the configured name: fall back to the last one
        if(lastProfile == null) {
            profileManager.queryAll().forEach {  profile ->
                lastProfile = profile
            }
        }

        // Still null only when queryAll returned no profiles, and then no update is made.
        lastProfile?.also {
            profileManager.update(it.uuid,)
        }
    }
}
