/*
 * Click handler for BeforeNodeChooseActivity. Kind 0 goes back, and any other kind removes
 * MMKV_KEY_Switch_Finsh_Set and restarts the app through ProcessPhoenix.
 */
package app.ui.handlers

import android.view.View
import com.jakewharton.processphoenix.ProcessPhoenix
import com.tencent.mmkv.MMKV
import com.galdalio.clash.act.BeforeNodeChooseActivity

class NodeChooseClickListener(val activity: BeforeNodeChooseActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> activity.onBackPressed()
            1 -> {
                // The key is removed before triggerRebirth, because the rebirth ends the current
                // process and later steps would not run.
                MMKV.defaultMMKV().removeValueForKey("MMKV_KEY_Switch_Finsh_Set")
                ProcessPhoenix.triggerRebirth(activity)
            }
            else -> {
                MMKV.defaultMMKV().removeValueForKey("MMKV_KEY_Switch_Finsh_Set")
                ProcessPhoenix.triggerRebirth(activity)
            }
        }
    }
}
