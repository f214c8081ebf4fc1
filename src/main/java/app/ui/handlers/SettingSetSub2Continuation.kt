package app.ui.handlers

import com.galdalio.clash.act.SettingActivity

class SettingSetSub2Continuation(private val activity: SettingActivity) {
    suspend fun invoke() {
        // Calls setSub2 with both arguments null.
        activity.setSub2(null, null)
    }
}
