/*
 * Rebuilds subscription profiles for a SettingFragment: deletes all existing profiles through the
 * bound profile manager, waits one second, then starts the fragment's timer and applies the stored
 * subscription URL.
 */
package app.setting.click

import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.service.remote.IProfileManager
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.fragment.setting.SettingFragment
import kotlinx.coroutines.delay

class SettingSubRefresh(private val fragment: SettingFragment) {
    suspend fun run() {
        // A null binder ends the run silently, with no log, and nothing is deleted.
        val profileManager: IProfileManager = UIMainActivity.profileBinder ?: return

        for (profile in profileManager.queryAll()) {
            Log.d("setting profile delete ==>" + profile.name)
            profileManager.delete(profile.uuid)
        }

        // Runs only after every delete call has returned.
        delay(1000)
        val subUrl: String? = UIMainActivity.subUrl
        // A null or empty subUrl leaves no profiles; otherwise the timer starts before applySubscription.
        if (subUrl != null && subUrl.length > 0) {
            fragment.startTimer()
            fragment.applySubscription(UIMainActivity.subUrl!!, profileManager)
        }
    }
}
