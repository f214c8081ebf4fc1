/*
 * Handles clicks on the connection-mode screen by index. Indices 0 and 2 choose PAC mode, 1 and 3
 * choose global mode, 4 opens the application-mode popup, and any other index opens
 * InstallApplicationActivity. A mode change stores the global_model flag in the default MMKV,
 * applies the mode on the activity and then calls onProxyModeChanged.
 */
package app.ui.handlers

import android.content.Intent
import android.view.View
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.InstallApplicationActivity
import com.galdalio.clash.act.ApplicationModePopup
import com.galdalio.clash.act.ConnectionModeActivity
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.popwindow.CommonPopupWindow

class ProxyModeChangeClickListener(
    private val index: Int,
    private val activity: ConnectionModeActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                // This branch applies the mode before writing the flag, while the other mode
                // branches write first; in every branch onProxyModeChanged runs last.
                activity.applyProxyMode(ConnectionModeActivity.ProxyMode.PAC)
                MMKV.defaultMMKV().encode("global_model", false)
                activity.onProxyModeChanged()
            }
            1 -> {
                MMKV.defaultMMKV().encode("global_model", true)
                activity.applyProxyMode(ConnectionModeActivity.ProxyMode.GLOBAL)
                activity.onProxyModeChanged()
            }
            2 -> {
                MMKV.defaultMMKV().encode("global_model", false)
                activity.applyProxyMode(ConnectionModeActivity.ProxyMode.PAC)
                activity.onProxyModeChanged()
            }
            3 -> {
                MMKV.defaultMMKV().encode("global_model", true)
                activity.applyProxyMode(ConnectionModeActivity.ProxyMode.GLOBAL)
                activity.onProxyModeChanged()
            }
            4 -> {
                // The popup is refused while HomeFragment.clashRunning is true, with a toast
                // asking to stop acceleration before choosing.
                if (HomeFragment.clashRunning) {
                    RxToast.info("请关闭加速后再选择.")
                } else {
                    // The popup and gravity are stored on the activity, and the popup is shown
                    // anchored to tbApplicationMode with zero offsets.
                    activity.applicationModePopup = ApplicationModePopup(
                        activity,
                        R.layout.applicationmode_popwindow_item
                    )
                    // 设置Gravity
                    activity.popupLayoutGravity = CommonPopupWindow.LayoutGravity(CommonPopupWindow.LayoutGravity.ALIGN_LEFT or CommonPopupWindow.LayoutGravity.TO_BOTTOM)
                    (activity.applicationModePopup as CommonPopupWindow).showNextToAnchor(
                        activity.tbApplicationMode,
                        activity.popupLayoutGravity,
                        0,
                        0
                    )
                }
            }
            else -> {
                // Any index above 4, or below 0, lands here.
                activity.startActivity(Intent(activity, InstallApplicationActivity::class.java))
            }
        }

    }
}
