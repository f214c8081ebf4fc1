/*
 * Switches the data source of a BeforeNodeChooseActivity while a loading message is shown. It
 * calls switchToUntriedServer. On true it removes the cached entry under NODE_All_ITEM_NAME_KEY,
 * then calls saveSubUrl and getNodeProxies. On false it shows a rounded dialog whose two buttons
 * either dismiss it or clear the switch key and restart the app. Both kinds run the same steps and
 * differ only in the kind values given to the dialog's listeners.
 */
package app.ui.handlers

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.BeforeNodeChooseActivity

class ServerSwitchRunnable(val activity: BeforeNodeChooseActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                activity.hideLoading()
                activity.showLoading("切换数据源,请稍后", activity)
                val switchServerResult: Boolean = activity.switchToUntriedServer()

                if (switchServerResult) {
                    // The entry is cleared before getNodeProxies runs, so names stored for the
                    // earlier source are not kept.
                    MMKV.defaultMMKV().removeValueForKey("NODE_All_ITEM_NAME_KEY")
                    activity.saveSubUrl()
                    activity.getNodeProxies()
                    activity.hideLoading()
                } else {
                    // A false result leads here. tvRenewal goes to NodeChooseClickListener, which
                    // restarts the process for any kind other than 0, and tvClose goes to
                    // DialogDismissClickListener.
                    val lunxunEndDialog = MaterialDialog(activity)
                    lunxunEndDialog.cornerRadius(res = R.dimen.dp_30)
                    lunxunEndDialog.customView( R.layout.lunxunback_view_layout, scrollable = false, horizontalPadding = false, noVerticalPadding = true)
                    lunxunEndDialog.getCustomView().findViewById<TextView>(R.id.tvClose).setOnClickListener(DialogDismissClickListener(lunxunEndDialog,2))
                    lunxunEndDialog.getCustomView().findViewById<TextView>(R.id.tvRenewal).setOnClickListener(NodeChooseClickListener(activity,2))
                    lunxunEndDialog.show()
                    activity.hideLoading()
                }
            }
            else -> {
                activity.hideLoading()
                activity.showLoading("切换数据源,请稍后", activity)
                val switchServerResult: Boolean = activity.switchToUntriedServer()
                if (switchServerResult) {
                    MMKV.defaultMMKV().removeValueForKey("NODE_All_ITEM_NAME_KEY")
                    activity.saveSubUrl()
                    activity.getNodeProxies()
                    activity.hideLoading()
                } else {
                    val lunxunEndDialog = MaterialDialog(activity)
                    lunxunEndDialog.cornerRadius(res = R.dimen.dp_30)
                    lunxunEndDialog.customView( R.layout.lunxunback_view_layout, scrollable = false, horizontalPadding = false, noVerticalPadding = true)
                    // This branch passes kind 1 to both listeners, while the kind 0 branch passes
                    // 2. NodeChooseClickListener treats 1 and 2 the same.
                    lunxunEndDialog.getCustomView().findViewById<TextView>(R.id.tvClose).setOnClickListener(DialogDismissClickListener(lunxunEndDialog,1))
                    lunxunEndDialog.getCustomView().findViewById<TextView>(R.id.tvRenewal).setOnClickListener(NodeChooseClickListener(activity,1))
                    lunxunEndDialog.show()
                    activity.hideLoading()
                }
            }
        }
    }
}
