package app.ui.handlers

import com.galdalio.clash.act.ChangeNodeTzActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Returns the automatic-selection choice to the caller of this screen.
 */
internal class AutoSelectNodeLambda(private val activity: ChangeNodeTzActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val et = android.content.Intent()
        et.putExtra("select_node_name", "自动选择")
        // Reports whether the VPN is running, so the caller can act on it.
        et.putExtra("vpn_is_runing",activity.isRunning)
        // Result code 3 is what the caller must check for; finish() delivers it.
        activity.setResult(3,et)
        activity.finish()
    }

}
