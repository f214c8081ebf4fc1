/*
 * Serves several buttons on the member recharge screen, picking its behaviour from the action code
 * passed in. Code 0 closes the screen with result code 1000. Codes 1 and 2 both copy the
 * remembered username to the clipboard and show a toast. Code 3 opens the expenses record. Any
 * other code starts a payment for the selected grade, or asks the user to pick one first.
 */
package app.ui.handlers

import android.content.Context
import android.content.Intent
import android.view.View
import util.ToastHelper
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.ExpensesRecordActivity
import com.galdalio.clash.act.MemberRechargeActivity

class RechargeClickListener(private val activity: MemberRechargeActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // The caller receives result code 1000 with an empty Intent in its result
                // callback.
                activity.setResult(1000, Intent())
                activity.finish()
            }
            1 -> {
                val mmkv = MMKV.defaultMMKV()
                // The username is read without a default value, unlike the change-password flow.
                val username = mmkv.decodeString("remember_username")
                val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                clipboardManager.setPrimaryClip(android.content.ClipData.newPlainText("text", username))
                ToastHelper.showInfoToast(
                    activity.resources,
                    R.string.CopyToClipboard,
                    "getString(...)"
                )
            }
            // Identical to case 1.
            2 -> {
                val mmkv = MMKV.defaultMMKV()
                val username = mmkv.decodeString("remember_username")
                val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                clipboardManager.setPrimaryClip(android.content.ClipData.newPlainText("text", username))
                ToastHelper.showInfoToast(activity.resources, R.string.CopyToClipboard, "getString(...)")
            }
            3 -> {
                activity.startActivity(Intent(activity, ExpensesRecordActivity::class.java))
            }
            else -> {
                // Checked before the !! below, so a payment starts only once a grade has been
                // chosen.
                if (activity.selectedGrade == null) {
                    ToastHelper.showInfoToast(activity.resources, R.string.selectRechargeAmount, "getString(...)")
                } else {
                    activity.viewModel.pay("1", activity.selectedGrade!!, "pointCard")
                }
            }
        }
    }
}
