/*
 * Click handler for NodeGroupActivity whose behaviour is fixed by type at construction. Type 0
 * goes back, and any other value removes a stored MMKV key and then restarts the process through
 * ProcessPhoenix.
 */
package app.ui.handlers

import android.view.View
import com.jakewharton.processphoenix.ProcessPhoenix
import com.tencent.mmkv.MMKV
import com.galdalio.clash.act.NodeGroupActivity

class NodeGroupClickListener(
    private val activity: NodeGroupActivity,
    private val type: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                activity.onBackPressed()
            }

            else -> {
                MMKV.defaultMMKV().removeValueForKey("MMKV_KEY_Switch_Finsh_Set")
                ProcessPhoenix.triggerRebirth(activity)
            }
        }
    }
}
