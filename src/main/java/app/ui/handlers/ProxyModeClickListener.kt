/*
 * Handles the clicks of the connection mode screen, with one listener per control told apart by
 * its action number. The two mode choices store the global flag under global_model, apply the mode
 * to the activity and finish it with RESULT_OK. The application mode control opens a popup only
 * while the proxy is not running.
 */
package app.ui.handlers

import android.app.Activity
import android.content.Intent
import android.view.View
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.ApplicationModePopup
import com.galdalio.clash.act.ConnectionModeActivity
import com.galdalio.clash.act.InstallApplicationActivity
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.popwindow.CommonPopupWindow

// action selects which control of the screen was clicked
internal class ProxyModeClickListener(
   val activity: ConnectionModeActivity,
   val action: Int
): View.OnClickListener {
   override fun onClick(v: View) {
      when (action) {
         // Finishing without setResult leaves the caller with the default canceled result.
         0 -> run { activity.finish() }
         1 -> run {
            MMKV.defaultMMKV().encode("global_model", true)
            activity.applyProxyMode(ConnectionModeActivity.ProxyMode.GLOBAL)
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()
         }
         2 -> run {
            activity.applyProxyMode(ConnectionModeActivity.ProxyMode.PAC)
            MMKV.defaultMMKV().encode("global_model", false)
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()
         }
         3 -> {
            // While the proxy runs, only a toast is shown and no popup is opened.
            if (HomeFragment.clashRunning)
               RxToast.info("请关闭加速后再选择.")
            else {
               activity.applicationModePopup = ApplicationModePopup(
                  activity, R.layout.applicationmode_popwindow_item
               )
               // ALIGN_LEFT and TO_BOTTOM are combined with a bitwise or into one gravity value,
               // which is kept on the activity and passed to showNextToAnchor.
               activity.popupLayoutGravity = CommonPopupWindow.LayoutGravity(CommonPopupWindow.LayoutGravity.ALIGN_LEFT or CommonPopupWindow.LayoutGravity.TO_BOTTOM)
               (activity.applicationModePopup as CommonPopupWindow).showNextToAnchor(
                  activity.tbApplicationMode, activity.popupLayoutGravity,
                  0, 0
               )
            }
         }
         else -> run {
            // Any action number other than 0 to 3 opens the install screen.
            activity.startActivity(
               Intent(activity, InstallApplicationActivity::class.java)
            )
         }
      }
   }
}
