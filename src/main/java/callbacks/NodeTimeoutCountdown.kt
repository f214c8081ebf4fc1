package callbacks

import com.galdalio.clash.act.ChangeNodeActivity
import kotlinx.coroutines.delay

/** Counts nodeTimeoutCount down once a second, then hides the loading view; the node list broadcast cancels it first. */
suspend fun countDownNodeTimeout(activity: ChangeNodeActivity) {
    while (activity.nodeTimeoutCount > 0) {
        delay(1000)
        activity.nodeTimeoutCount--
    }
    activity.hideLoading()
}
