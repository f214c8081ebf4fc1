/*
 * Runs a sixteen-second countdown on the activity's nodeTimeoutCount. When the count is exactly
 * zero, it cancels the profile job, increments retryCount and asks whether to retry.
 */
package app.ui.handlers

import com.afollestad.materialdialogs.MaterialDialog
import com.pelvarel.vpn.common.log.Log
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.ChangeNodeTzActivity
import kotlinx.coroutines.delay

internal class ChangeNodeTimeoutLoop(private val activity: ChangeNodeTzActivity) {
    // Counts the node timeout down once per second and offers a retry once it reaches zero
    suspend fun invoke() {
        // The count is decremented after the zero check, so it then goes negative and the dialog
        // appears at most once; a starting count of 10 shows it on the eleventh pass.
        repeat(16) {
            Log.d("GetNodeTimeOutNum==>${activity.nodeTimeoutCount}")
            if (activity.nodeTimeoutCount == 0) {
                activity.profileJob?.cancel()
                activity.hideLoading()
                activity.retryCount++
                val dialog = MaterialDialog(activity)
                dialog.message(text = "获取节点超时，已重试${activity.retryCount}次，是否继续重试？")
                dialog.positiveButton(R.string.retry) { dialog ->
                    if (activity.switchToUntriedServer()) {
                        MMKV.defaultMMKV().removeValueForKey("NODE_All_ITEM_NAME_KEY")
                        activity.saveSubUrl()
                        activity.doProfile()
                    } else {
                        dialog.dismiss()
                        activity.finish()
                    }
                }
                dialog.negativeButton(R.string.cancel) {
                    it.dismiss()
                    activity.finish()
                }
                dialog.show()
            }
            activity.nodeTimeoutCount--
            delay(1000)
        }
    }
}
