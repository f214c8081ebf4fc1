/*
 * Routes one View click to an action chosen by an integer code: finishing an activity, restarting
 * the app process, going back, cancelling a dialog or forwarding a read click. The target and code
 * are fixed at construction, and onClick casts target to the class its code expects, so each code
 * must be paired with an instance of that class.
 */
package app.ui.click

import android.view.View
import com.pelvarel.vpn.common.log.Log
import com.jakewharton.processphoenix.ProcessPhoenix
import com.tencent.mmkv.MMKV
import com.galdalio.clash.act.ActivityActivity
import com.galdalio.clash.act.BandPhoneActivity
import com.galdalio.clash.act.ChangePwdActivity
import com.galdalio.clash.act.ExpensesRecordActivity
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.base.BaseNotTitleActivity
import com.galdalio.clash.view.dialog.DialogNotice
import com.galdalio.clash.view.dialog.RxDialogSureCancel
import com.galdalio.clash.webview.CustomerServiceWebView

/** Shared click listener; [type] selects what is done with [target]. */
class ClickHandler(val target:Any,val type:Int):View.OnClickListener {
    override fun onClick(v: View?) {
        // Codes 7 to 14 each expect one target class; any other code, including 0 or a negative,
        // falls to the else branch.
        when(type){
            7->{
                target as ActivityActivity
                target.finish()
            }
            8->{
                target as BandPhoneActivity
                target.finish()
            }
            9->{
                target as ChangePwdActivity
                target.finish()
            }
            10->{
                target as ExpensesRecordActivity
                target.finish()
            }
            11->{
                target as UIMainActivity
                val mmkv = MMKV.defaultMMKV()
                mmkv.removeValueForKey("MMKV_KEY_Switch_Finsh_Set")
                // The key is removed before triggerRebirth restarts the process, so the new
                // process starts without that stored value.
                ProcessPhoenix.triggerRebirth(target)
            }
            12->{
                target as BaseNotTitleActivity
                Log.d("backIV")
                target.onBackPressed()
            }
            13->{
                target as RxDialogSureCancel
                target.cancel()
            }
            14->{
                target as DialogNotice
                // Nothing happens when the dialog has no listener set.
                target.listener?.onReadClick()
            }
            else->{
                target as CustomerServiceWebView
                target.finish()
            }
        }
    }

}
