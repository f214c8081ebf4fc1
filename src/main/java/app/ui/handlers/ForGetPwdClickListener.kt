/*
 * Handles the two buttons of the password-reset screen, chosen by action: 0 validates the form and
 * submits the reset, and any other value requests an SMS code. Both read the activity's text
 * fields directly, trimmed, and report empty or mismatched input with an error toast instead of
 * calling the view model. Successful paths show a loading indicator before calling forGetPwdVM,
 * whose response is handled elsewhere.
 */
package app.ui.handlers

import android.text.TextUtils
import android.view.View
import com.galdalio.clash.R
import com.galdalio.clash.act.ForGetPwdActivity
import com.galdalio.clash.act.ForGetPwdTimerTask
import com.galdalio.clash.view.RxToast
import util.ToastHelper
import java.util.Timer

class ForGetPwdClickListener(private val activity:ForGetPwdActivity,private val action:Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val userName = activity.et_username.text.toString().trim()
                val smsCode = activity.et_sms_code.text.toString().trim()
                val password = activity.et_password.text.toString().trim()
                val repassword = activity.et_password_check.text.toString().trim()
                // Fields are checked in screen order and only the first empty one is reported, so
                // a form with several blanks shows one toast per click.
                if (TextUtils.isEmpty(userName)) {
                    ToastHelper.showErrorToast(
                        activity.resources,
                        R.string.phoneOrEmail,
                        "getString(...)"
                    )
                } else if (TextUtils.isEmpty(smsCode)) {
                    RxToast.error(
                        activity.resources
                            .getString(R.string.PleaseEnter) + activity.resources
                            .getString(R.string.sms_code)
                    )
                } else if (TextUtils.isEmpty(password)) {
                    RxToast.error(
                        activity.resources
                            .getString(R.string.PleaseEnter) + activity.resources
                            .getString(R.string.password)
                    )
                } else if (TextUtils.isEmpty(repassword)) {
                    RxToast.error(
                        activity.resources
                            .getString(R.string.enterConfirmation) + activity.resources
                            .getString(R.string.password)
                    )
                } else {
                    // Equality is checked only after both passwords are non-empty, and it compares
                    // trimmed values, so trailing spaces do not cause a mismatch.
                    if (password != repassword)
                        ToastHelper.showErrorToast(
                            activity.resources,
                            R.string.checkPsw,
                            "getString(...)"
                        )
                    else {
                        activity.showLoading("", activity)
                        activity.forGetPwdVM.phChangeForget(
                            activity.et_username.text.toString().trim(),
                            activity.et_password.text.toString().trim(),
                            activity.et_password_check.text.toString().trim(),
                            activity.et_sms_code.text.toString().trim())
                    }

                }
            }
            else -> if (activity.et_username.text.toString().trim().length > 0) {
                activity.showLoading("", activity)
                // The send button is disabled before the request, so repeated taps cannot start
                // another request and timer while the countdown runs.
                activity.send_sms_tv.isEnabled = false
                activity.forGetPwdVM.phPwdSMSCode(activity.et_username.text.toString().trim())
                // The counter is reset to 60 before scheduling, because the task first runs with
                // no delay and then repeats every 1000 ms.
                activity.sms_timer_num = 60
                activity.timer = Timer()
                activity.timerTask = ForGetPwdTimerTask(activity)
                activity.timer!!.schedule(activity.timerTask, 0, 1000)
            } else ToastHelper.showErrorToast(
                activity.resources,
                R.string.enterPhoneNumber,
                "getString(...)"
            )
        }
    }
}
