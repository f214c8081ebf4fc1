/*
 * Handles the two buttons of the bind screen: index 0 asks the view model to send a verification
 * code, and any other index submits the binding. Both paths first copy the trimmed input into
 * activity.phoneNumber. activity.bandPhone then decides whether that input is checked as a phone
 * number or as an email. A failed check only shows a warning toast and sends no request.
 */
package app.ui.handlers

import android.view.View
import com.galdalio.clash.R
import com.galdalio.clash.act.BandPhoneActivity
import com.galdalio.clash.act.BandphoneAtyVM
import com.galdalio.clash.util.Utils
import com.galdalio.clash.view.RxToast
import util.ToastHelper

class BandPhoneClickListener(
    private val index: Int,
    private val activity: BandPhoneActivity,
    private val viewModel: BandphoneAtyVM
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                //发送
                activity.phoneNumber = activity.et_phone_number.text.trim().toString()
                if (activity.bandPhone) {
                    // A phone number here must start with 1 and be exactly 11 characters, e.g.
                    // 13812345678 passes and 2381234567 fails. This check is written inline, while
                    // submit uses Utils.isPhoneNumber instead.
                    if (activity.phoneNumber.startsWith("1") && activity.phoneNumber.length == 11) {
                        viewModel.getSMSCode(activity.phoneNumber)
                    } else {
                        RxToast.warning(activity.resources.getString(R.string.correctPhoneNumber))
                    }
                } else {
                    // When not binding a phone, the same field and the same getSMSCode call carry
                    // an email address.
                    if (Utils.isEmail(activity.phoneNumber)) {
                        viewModel.getSMSCode(activity.phoneNumber)
                    } else {
                        RxToast.warning(activity.resources.getString(R.string.correctPhoneEmail))
                    }
                }
            }
            else -> {
                //提交
                activity.phoneNumber = activity.et_phone_number.text.trim().toString()
                if (activity.bandPhone) {
                    if (!Utils.isPhoneNumber(activity.phoneNumber)) {
                        RxToast.warning(activity.resources.getString(R.string.correctPhoneNumber))
                        return
                    }
                } else {
                    if (!Utils.isEmail(activity.phoneNumber)) {
                        RxToast.warning(activity.resources.getString(R.string.correctPhoneEmail))
                        return
                    }
                }
                val codeStr: String = activity.et_sms_code.getText().trim().toString()
                // Codes shorter than four characters are rejected with a toast; no upper length is
                // checked.
                if (codeStr.length < 4) {
                    RxToast.warning(activity.resources.getString(R.string.correctCode))
                } else {
                    // The remembered account and token are read with empty-string defaults, so the
                    // bind request is still sent when they were never stored.
                    val lastConnectAccount: String = ToastHelper.getString("remember_username", "")
                    val phToken: String = ToastHelper.getString("ph_token", "")
                    // The map keys are the request field names the view model receives; the result
                    // comes back through the HTTP status handler, not here.
                    viewModel.bandPhone(
                        mutableMapOf(
                            "phoneNumber" to activity.phoneNumber,
                            "vpnAccount" to lastConnectAccount,
                            "SMSCode" to codeStr,
                            "phToken" to phToken
                        )
                    )
                }
            }
        }

    }
}
