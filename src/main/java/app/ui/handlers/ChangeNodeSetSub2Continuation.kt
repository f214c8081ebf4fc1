package app.ui.handlers

import com.galdalio.clash.act.ChangeNodeTzActivity

internal class ChangeNodeSetSub2Continuation(private val activity: ChangeNodeTzActivity) {
    suspend fun invoke() {
        // Calls setSub2 with both arguments null.
        activity.setSub2(null, null)
    }
}
