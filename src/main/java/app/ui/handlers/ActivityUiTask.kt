/*
 * Runs one UI step chosen by kind. Kind 0 wires the icon list of an InstallApplicationActivity to
 * its adapter and closes the loading dialog. Any other kind updates the bar of a
 * ChangeNodeTzActivity.
 */
package app.ui.handlers

import androidx.recyclerview.widget.LinearLayoutManager
import com.galdalio.clash.act.ChangeNodeTzActivity
import com.galdalio.clash.act.InstallApplicationActivity
import com.galdalio.clash.base.BaseActivity

class ActivityUiTask(val activity: BaseActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (activity as InstallApplicationActivity).rvIcon.layoutManager = LinearLayoutManager(activity)
                activity.rvIcon.adapter = activity.adapter
                activity.dismissLoadingDialog()
            }
            else -> {
                (activity as ChangeNodeTzActivity).updateMoreBar("线路测速")
            }
        }
    }
}
