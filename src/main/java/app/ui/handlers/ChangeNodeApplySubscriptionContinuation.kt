package app.ui.handlers

import com.galdalio.clash.act.ChangeNodeTzActivity

internal class ChangeNodeApplySubscriptionContinuation(private val activity: ChangeNodeTzActivity) {
    suspend fun invoke() {
        // Calls applySubscription with both arguments null.
        activity.applySubscription(null, null)
    }
}
