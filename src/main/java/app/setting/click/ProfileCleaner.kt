/*
 * Deletes every profile returned by the profile manager bound in UIMainActivity, logging each name
 * and uuid before deletion.
 */
package app.setting.click

import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.service.remote.IProfileManager
import com.galdalio.clash.act.UIMainActivity

object ProfileCleaner {
    suspend fun clean() {
        val profileManager: IProfileManager =
            UIMainActivity.profileBinder ?: run {
                Log.d("profileBinder is null")
                return
            }

        for (profile in profileManager.queryAll()) {
            Log.d("cleanProfile go delete name==>" + profile.name + ", uuid==>" + profile.uuid)
            profileManager.delete(profile.uuid)
        }
    }
}
