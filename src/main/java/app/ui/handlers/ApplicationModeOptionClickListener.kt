/*
 * Handles a tap on one of the access-control choices in the connection-mode popup. It changes the
 * service store's mode, saves a matching string under "ApplicationMode" in the default MMKV store,
 * and updates the activity's label. It then closes the popup. Each branch repeats these four
 * steps, so a new option needs all four.
 */
package app.ui.handlers

import android.view.View
import com.pelvarel.vpn.service.model.AccessControlMode
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.ConnectionModeActivity
import com.galdalio.clash.view.popwindow.CommonPopupWindow

class ApplicationModeOptionClickListener(private val activity: ConnectionModeActivity, private val popupWindow: CommonPopupWindow, private val option: Int)
    : View.OnClickListener {
    override fun onClick(view: View) {
        // Option 0 allows all apps and option 1 allows only the selected apps. Any other value
        // takes the else branch and denies the selected apps, so option 2 and option 7 act the
        // same way.
        when (option) {
            0 -> {
                activity.serStore.accessControlMode =
                    AccessControlMode.AcceptAll
                // The saved string is what gets read back later. The store's mode and this key
                // must be kept in step.
                MMKV.defaultMMKV().encode("ApplicationMode", "AllApp")
                activity.tbApplicationMode.setText(R.string.allow_all_apps)
                popupWindow.popupWindow.dismiss()
            }
            1 -> {
                activity.serStore.accessControlMode =
                    AccessControlMode.AcceptSelected

                MMKV.defaultMMKV().encode("ApplicationMode", "ChooseApp")
                activity.tbApplicationMode.setText(R.string.allow_selected_apps)
                popupWindow.popupWindow.dismiss()
            }
            else -> {
                activity.serStore.accessControlMode =
                    AccessControlMode.DenySelected
                MMKV.defaultMMKV().encode("ApplicationMode", "noChooseApp")
                activity.tbApplicationMode.setText(R.string.deny_selected_apps)
                popupWindow.popupWindow.dismiss()
            }
        }
    }
}
