/*
 * Counts down a node timeout on NodeGroupActivity, and once nodeTimeoutCount reaches zero it hides
 * the loading indicator and tries an untried server. If the switch succeeds, the running load job
 * is cancelled, the cached node names are removed, and the profile is rebuilt with saveSubUrl
 * followed by doProfile. Otherwise a dialog offers to close, or to restart through
 * NodeGroupClickListener with type 1.
 */
package app.ui.handlers

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.pelvarel.vpn.common.log.Log
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.NodeGroupActivity
import kotlinx.coroutines.delay

suspend fun NodeGroupActivity.countDownNodeTimeout(
) {
    // Polls once a second for 16 ticks (0..15), decrementing nodeTimeoutCount each time; only the
    // tick where it is exactly 0 acts.
    for (i in 0..15) {
        Log.d("GetNodeTimeOutNum==>$nodeTimeoutCount")
        // For example, starting at 3, ticks 0 to 2 see 3, 2 and 1, and tick 3 sees 0. A start
        // above 15, or below 0, never hits 0 inside this loop, so nothing happens.
        if (nodeTimeoutCount == 0) {
            hideLoading()
            val switched = switchToUntriedServer()
            if (switched) {
                // The call is skipped when loadJob is null.
                loadJob?.cancel()
                MMKV.defaultMMKV().removeValueForKey("NODE_All_ITEM_NAME_KEY")
                saveSubUrl()
                doProfile()
            } else {
                MaterialDialog(this).show {
                    cornerRadius(res = R.dimen.dp_30)
                    //设置对话框的自定义布局
                    customView(R.layout.lunxunback_view_layout,
                        scrollable = false,
                        noVerticalPadding = true,
                        horizontalPadding = false)
                    getCustomView().findViewById<TextView>(R.id.tvClose).setOnClickListener { dismiss() }
                    getCustomView().findViewById<TextView>(R.id.tvRenewal)
                        .setOnClickListener(NodeGroupClickListener(this@countDownNodeTimeout, 1))
                }
            }
        }
        // This also runs after the zero tick, so the count goes negative and the action cannot
        // fire twice in one loop.
        nodeTimeoutCount--
        delay(1000L)
    }
}
