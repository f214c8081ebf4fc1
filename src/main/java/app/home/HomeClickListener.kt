/*
 * Routes each home-screen button press to a screen or dialog by the action code fixed when the
 * listener is built. Node choice (0) and start (5) first check expiry and show the same
 * non-cancelable recharge dialog, whose button opens the recharge page. Node choice is also
 * refused while running in global mode. The node and proxy mode screens report back to the
 * fragment under its request codes.
 */
package app.home

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import listeners.DialogClickListener
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.ActivityActivity
import com.galdalio.clash.act.ConnectionModeActivity
import com.galdalio.clash.act.NodeGroupActivity
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.fragment.home.BandChooseListener
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.view.dialog.DialogBandChoose
import com.galdalio.clash.view.dialog.RxDialogSureCancel
import com.galdalio.clash.webview.CustomerServiceWebView
import app.ui.click.ClickHandler
import util.ToastHelper

/**
 * Handles the home screen clicks; [action] selects which button was pressed.
 */
class HomeClickListener(
    private val fragment: HomeFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Codes 0 to 6 have fixed meanings, and every other value, negatives included, opens the
        // recharge page.
        when (action) {
            0 -> {
                if (fragment.isVpnExpired()) {
                    if (fragment.isAdded) {
                        val dialog = MaterialDialog(fragment.requireContext())
                        // Back and outside taps can't close this dialog, so it closes only through
                        // the button's RechargeDialogClickListener.
                        dialog.cancelable(false)
                        dialog.cornerRadius(null, R.dimen.dp_10)
                        dialog.customView(R.layout.expired_recharge__layout, scrollable = false, noVerticalPadding = true, horizontalPadding = false)
                        // Action 1 here and action 0 in the start path behave the same in
                        // RechargeDialogClickListener.
                        dialog.getCustomView().findViewById<TextView>(R.id.tv_pay_finish).setOnClickListener(RechargeDialogClickListener(fragment, dialog,1))
                        dialog.show()
                    }
                } else {
                    // Refused only when the VPN is running and the stored global_model flag is
                    // true; while stopped, the node list opens even in global mode.
                    if (HomeFragment.clashRunning && MMKV.defaultMMKV().decodeBool("global_model", false)) {
                        ToastHelper.showToast(fragment.resources, R.string.GolbalModeNoChoose, "getString(...)")
                        return
                    }
                    val intent = Intent(CommonUtils.getApp(), NodeGroupActivity::class.java)
                    // TextUtils.isEmpty covers null and empty, so without a known uuid neither
                    // extra is sent, not even the running state.
                    if (!TextUtils.isEmpty(UIMainActivity.newUuid)) {
                        intent.putExtra("current_node", UIMainActivity.newUuid)
                        intent.putExtra("vpn_is_runing", HomeFragment.clashRunning)
                    }
                    // The chosen node comes back through the fragment's onActivityResult under
                    // CHECK_NODE_REQUEST_CODE.
                    fragment.startActivityForResult(intent, HomeFragment.CHECK_NODE_REQUEST_CODE)
                }
            }

            1 -> fragment.startActivity(Intent(fragment.requireActivity(), CustomerServiceWebView::class.java))
            2 -> {
                val bandDialog = DialogBandChoose(fragment.requireActivity())
                bandDialog.setOnBandClickListener(BandChooseListener(fragment))
                bandDialog.show()
            }

            // The chosen mode comes back under Proxy_Mode_REQUEST_CODE.
            3 -> fragment.startActivityForResult(Intent(fragment.activity, ConnectionModeActivity::class.java), HomeFragment.Proxy_Mode_REQUEST_CODE)
            4 -> {
                // Does nothing when the fragment is detached from its activity.
                if (fragment.activity != null) {
                    (fragment.activity as UIMainActivity).goCheckLogin()
                }
            }

            5 -> {
                // While running, a tap asks for confirmation; the sure button goes to
                // DialogClickListener with code 6 and cancel to ClickHandler with code 13.
                if (HomeFragment.clashRunning) {
                    val dialog = RxDialogSureCancel(fragment.activity)
                    // The message is set only when attached, yet the dialog is shown either way.
                    if (fragment.isAdded) {
                        dialog.setContent(fragment.requireActivity().resources.getString(R.string.StopAccelerating))
                    }
                    dialog.setCancelListener(ClickHandler(dialog, 13))
                    dialog.setSureListener(DialogClickListener(6, fragment, dialog))
                    dialog.show()
                } else {
                    // Expiry is checked only when starting, so a running VPN can always be
                    // stopped.
                    if (fragment.isVpnExpired()) {
                        if (fragment.isAdded) {
                            // Any loading indicator is hidden before the recharge dialog takes the
                            // screen.
                            fragment.hideLoading()
                            val dialog = MaterialDialog(fragment.requireContext())
                            dialog.cancelable(false)
                            dialog.cornerRadius(null, R.dimen.dp_10)
                            dialog.customView(R.layout.expired_recharge__layout, scrollable = false, noVerticalPadding = true, horizontalPadding = false)
                            dialog.getCustomView().findViewById<TextView>(R.id.tv_pay_finish).setOnClickListener(RechargeDialogClickListener(fragment, dialog,0))
                            dialog.show()
                        }
                    } else {
                        // Loading shows until the start result arrives; applyClashState(false)
                        // begins the start.
                        fragment.showLoading(fragment.resources.getString(R.string.Starting), fragment.requireContext())
                        fragment.applyClashState(false)
                    }
                }
            }

            6 -> fragment.startActivity(Intent(CommonUtils.getApp(), ActivityActivity::class.java))
            else -> fragment.openRechargeWeb()
        }
    }
}
