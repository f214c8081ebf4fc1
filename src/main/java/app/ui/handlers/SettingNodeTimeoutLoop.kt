package app.ui.handlers

import com.galdalio.clash.act.SettingActivity

internal class SettingNodeTimeoutLoop(private val activity: SettingActivity) {
    // Counts the node timeout down once per second, then falls back to the error state
    suspend fun invoke() {
        // Always five steps, whatever the current value; for example 5 ends at 0 after about five
        // seconds.
        repeat(5) {
            activity.getNodeTimeOutNum--
            com.pelvarel.vpn.common.log.Log.d("GetNodeTimeOutNum==>${activity.getNodeTimeOutNum}")
            kotlinx.coroutines.delay(1000)
        }
        // Skipped if the coroutine is cancelled during delay.
        activity.errInit()
    }

}
