/*
 * On click, removes one stored MMKV flag and restarts the app process with ProcessPhoenix; both
 * type branches run the same steps.
 */
package app.ui.handlers

import android.view.View
import com.jakewharton.processphoenix.ProcessPhoenix
import com.tencent.mmkv.MMKV
import com.galdalio.clash.act.LoginActivity

internal class RestartClickListener(private val activity: LoginActivity, private val type: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        when(type){
            1 -> {
                // The key is removed first because triggerRebirth ends the running process, and no
                // code after it runs.
                MMKV.defaultMMKV().removeValueForKey("MMKV_KEY_Switch_Finsh_Set")
                ProcessPhoenix.triggerRebirth(activity) }
            else -> {
                MMKV.defaultMMKV().removeValueForKey("MMKV_KEY_Switch_Finsh_Set")
                ProcessPhoenix.triggerRebirth(activity)
            }
        }
    }
}
