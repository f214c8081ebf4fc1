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
    private val f: HomeFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // An expired account gets the recharge dialog instead of the node list.
                if (f.isVpnExpired()) {
                    // requireContext() throws when the fragment is detached, so the dialog is
                    // skipped then.
                    if (f.isAdded) {
                        val dialog = MaterialDialog(f.requireContext())
                        // The dialog cannot be cancelled, so it closes only through its recharge
                        // button.
                        dialog.cancelable(false)
                        dialog.cornerRadius(null, R.dimen.dp_10)
                        dialog.customView(R.layout.expired_recharge__layout, scrollable = false, noVerticalPadding = true, horizontalPadding = false)
                        dialog.getCustomView().findViewById<TextView>(R.id.tv_pay_finish).setOnClickListener(RechargeDialogClickListener(f, dialog,1))
                        dialog.show()
                    }
                } else {
                    // Choosing a node is refused while the VPN runs in global mode.
                    if (HomeFragment.clashRunning && MMKV.defaultMMKV().decodeBool("global_model", false)) {
                        ToastHelper.showToast(f.resources, R.string.GolbalModeNoChoose, "getString(...)")
                        return
                    }
                    val intent = Intent(CommonUtils.getApp(), NodeGroupActivity::class.java)
                    // The current node and running state are passed only when a node id is known.
                    if (!TextUtils.isEmpty(UIMainActivity.newUuid)) {
                        intent.putExtra("current_node", UIMainActivity.newUuid)
                        intent.putExtra("vpn_is_runing", HomeFragment.clashRunning)
                    }
                    // Request code 2 marks the node list result when it comes back to the
                    // fragment.
                    f.startActivityForResult(intent, 2)
                }
            }

            1 -> f.startActivity(Intent(f.requireActivity(), CustomerServiceWebView::class.java))
            2 -> {
                val b = DialogBandChoose(f.requireActivity())
                b.setOnBandClickListener(BandChooseListener(f))
                b.show()
            }

            // Request code 4 marks the connection mode result.
            3 -> f.startActivityForResult(Intent(f.activity, ConnectionModeActivity::class.java), 4)
            4 -> {
                if (f.activity != null) {
                    (f.activity as UIMainActivity).goCheckLogin()
                }
            }

            5 -> {
                // This button toggles the VPN, and a running VPN asks for confirmation before
                // stopping.
                if (HomeFragment.clashRunning) {
                    val dialog = RxDialogSureCancel(f.activity)
                    if (f.isAdded) {
                        dialog.setContent(f.requireActivity().resources.getString(R.string.StopAccelerating))
                    }
                    dialog.setCancelListener(ClickHandler(dialog, 13))
                    dialog.setSureListener(DialogClickListener(6, f, dialog))
                    dialog.show()
                } else {
                    if (f.isVpnExpired()) {
                        if (f.isAdded) {
                            // The loading indicator is hidden first so it does not stay behind the
                            // expiry dialog.
                            f.hideLoading()
                            val dialog = MaterialDialog(f.requireContext())
                            dialog.cancelable(false)
                            dialog.cornerRadius(null, R.dimen.dp_10)
                            dialog.customView(R.layout.expired_recharge__layout, scrollable = false, noVerticalPadding = true, horizontalPadding = false)
                            dialog.getCustomView().findViewById<TextView>(R.id.tv_pay_finish).setOnClickListener(RechargeDialogClickListener(f, dialog,0))
                            dialog.show()
                        }
                    } else {
                        // Loading shows until the start result arrives; applyClashState(false)
                        // begins the start.
                        f.showLoading(f.resources.getString(R.string.Starting), f.requireContext())
                        f.applyClashState(false)
                    }
                }
            }

            6 -> f.startActivity(Intent(CommonUtils.getApp(), ActivityActivity::class.java))
            else -> f.openRechargeWeb()
        }
    }
}
