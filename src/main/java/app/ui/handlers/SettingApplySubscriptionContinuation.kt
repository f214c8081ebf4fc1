package app.ui.handlers

import com.galdalio.clash.act.SettingActivity

class SettingApplySubscriptionContinuation(private val activity: SettingActivity) {
    suspend fun invoke() {
        // Calls applySubscription with both arguments null.
        activity.applySubscription(null, null)
    }
}
