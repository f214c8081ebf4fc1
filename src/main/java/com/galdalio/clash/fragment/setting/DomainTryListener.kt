/*
 * Handles the two buttons of the domain-choose dialog. Cancel only closes the dialog, while try
 * removes the stored subscription URL and the MMKV_KEY_Switch_Finsh_Set key and restarts the app
 * process.
 */
package com.galdalio.clash.fragment.setting

import com.jakewharton.processphoenix.ProcessPhoenix
import com.tencent.mmkv.MMKV
import com.galdalio.clash.view.dialog.DialogDoMainChoose

internal class DomainTryListener(val fragment: SettingFragment) : DialogDoMainChoose.OnTryButtonListener {

    override fun cancel() {
        fragment.dialogDoMainChoose?.dismiss()
    }

    override fun tryButton() {
        MMKV.defaultMMKV().removeValueForKey("PROFILE_SUB_URL")
        MMKV.defaultMMKV().removeValueForKey("MMKV_KEY_Switch_Finsh_Set")
        // ProcessPhoenix restarts the whole process, so both removals above must happen before
        // this call.
        ProcessPhoenix.triggerRebirth(fragment.activity)
        fragment.dialogDoMainChoose?.dismiss()
    }

}
