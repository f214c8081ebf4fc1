package app.ui.handlers

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import listeners.DialogClickListener
import com.galdalio.clash.R
import com.galdalio.clash.act.LoginActivity

class LoginSwitchCallback(private val activity: LoginActivity) : (Boolean) -> Unit {
    override fun invoke(succeeded: Boolean) {
        // The boolean argument is ignored, and switchToUntriedServer() decides again. If it succeeds,
        // login is retried with the stored encrypted username, password and oaid. Otherwise a
        // dialog offers close or restart.
        if (activity.switchToUntriedServer()) {
            activity.loginViewMode.login(activity.encryptedUsername, activity.encryptedPassword, activity.encryptedOaid)
        } else {
            var dialog = MaterialDialog(activity).apply {
                cornerRadius(res = R.dimen.dp_30)
                customView(
                    R.layout.lunxunback_view_layout,
                    scrollable = false,
                    noVerticalPadding = true,
                    horizontalPadding = false
                )
            }
            val customView = dialog.getCustomView()
            customView.findViewById<TextView>(R.id.tvClose)
                .setOnClickListener(DialogClickListener(3, activity, dialog))
            customView.findViewById<TextView>(R.id.tvRenewal)
                .setOnClickListener(RestartClickListener(activity, 1))
            dialog.show()
        }
    }
}
