/*
 * Click handler for buttons inside a dialog shown by UIMainActivity. Kind picks the action, and
 * every branch dismisses the dialog afterwards.
 */
package app.ui.handlers

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.view.RxToast

class MainDialogClickListener(val activity: UIMainActivity, val dialog: MaterialDialog, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Kind 0 shows a toast, then opens the system notification settings page for this
                // app's package. It does this through ACTION_APP_NOTIFICATION_SETTINGS with
                // EXTRA_APP_PACKAGE, which need API 26 or higher.
                RxToast.info("系统通知未开启，请前往设置打开")
                var intent: Intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivity(intent);
                dialog.dismiss()
            }
            1 -> {
                activity.goBackupRechargeWeb()
                dialog.dismiss()
            }
            else -> {
                activity.showBingDialogChoose()
                dialog.dismiss()
            }
        }
    }
}
