/*
 * Applies the access-control choice picked in a popup. The mode index picks one of three
 * AccessControlMode values, and each branch sets it on the activity's service store, saves a
 * matching string under the MMKV key "ApplicationMode", updates the mode label and closes the
 * popup.
 */
package app.ui.handlers

import android.view.View
import com.pelvarel.vpn.service.model.AccessControlMode
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.ConnectionModeActivity
import com.galdalio.clash.view.popwindow.CommonPopupWindow

class AccessModeClickListener(
    private val activity: ConnectionModeActivity,
    private val popup: CommonPopupWindow,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Only 0 and 1 are matched explicitly, so any other index, negative ones included, falls
        // through to DenySelected.
        when (mode) {
            0 -> {
                activity.serStore.accessControlMode = AccessControlMode.AcceptAll
                MMKV.defaultMMKV().encode("ApplicationMode", "AllApp")
                activity.tbApplicationMode.setText(R.string.allow_all_apps)
                popup.popupWindow.dismiss()
            }

            1 -> {
                activity.serStore.accessControlMode = AccessControlMode.AcceptSelected
                MMKV.defaultMMKV().encode("ApplicationMode", "ChooseApp")
                activity.tbApplicationMode.setText(R.string.allow_selected_apps)
                popup.popupWindow.dismiss()
            }

            else -> {
                activity.serStore.accessControlMode = AccessControlMode.DenySelected
                MMKV.defaultMMKV().encode("ApplicationMode", "noChooseApp")
                activity.tbApplicationMode.setText(R.string.deny_selected_apps)
                popup.popupWindow.dismiss()
            }
        }
    }
}
