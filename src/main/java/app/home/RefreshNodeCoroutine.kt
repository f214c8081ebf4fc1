package app.home

import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.service.model.Profile
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.conf.Conf
import com.galdalio.clash.fragment.home.HomeFragment

suspend fun HomeFragment.refreshNode() {
    UIMainActivity.profileBinder?.also { ub ->
        var lastProp: Profile? = null
        // When several profiles share the configured name, the last match in query order wins.
        ub.queryAll().forEach { profile ->
            val confName = Conf.getClashConfName(requireActivity())
            Log.d("refreshNode::==>${profile.name}, confName==>${confName}")
            if(confName == profile.name) {
                lastProp = profile
            }
        }

        // No profile matches the configured name: fall back to the last one
        if(lastProp == null) {
            ub.queryAll().forEach {  profile ->
                lastProp = profile
            }
        }

        lastProp?.also {
            ub.update(it.uuid,)
        }
    }
}
