package app.ui.handlers

import com.galdalio.clash.act.ChangeNodeTzActivity
import com.galdalio.clash.fragment.home.HomeFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Returns the automatic-selection choice to the caller of this screen.
 */
internal class AutoSelectNodeLambda(private val activity: ChangeNodeTzActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val intent = android.content.Intent()
        intent.putExtra("select_node_name", "自动选择")
        // Reports whether the VPN is running, so the caller can act on it.
        intent.putExtra("vpn_is_runing",activity.isRunning)
        // Result code 3 (CHECK_NODE_RESULT_CODE) is what the caller must check for; finish() delivers it.
        activity.setResult(HomeFragment.CHECK_NODE_RESULT_CODE,intent)
        activity.finish()
    }

}
