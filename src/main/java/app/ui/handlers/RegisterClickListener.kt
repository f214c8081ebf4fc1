/*
 * Handles two register-screen buttons. Option 0 goes to login. Any other option validates the
 * account text and requests an SMS code.
 */
package app.ui.handlers

import android.content.Intent
import android.view.View
import com.galdalio.clash.R
import com.galdalio.clash.act.LoginActivity
import com.galdalio.clash.act.RegisterActivity
import com.galdalio.clash.util.Utils
import com.galdalio.clash.view.RxToast

class RegisterClickListener(val activity: RegisterActivity, val option: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (option) {
            0 -> {
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                // Finishing removes the register screen from the back stack, so Back from login
                // does not return here.
                activity.finish()
            }
            else -> {
                // The trimmed text is stored in smsAccount before validation, so the field is
                // overwritten even when the input is then rejected.
                activity.smsAccount = activity.usernameEt.text.trim().toString()
                // The account must pass either the email check or the phone check. Only when both
                // checks fail does the user see the warning instead of a request.
                if (!Utils.isEmail(activity.smsAccount) && !Utils.isPhoneNumber(activity.smsAccount)) {
                    RxToast.warning(
                        activity.resources.getString(R.string.phoneOrEmail)
                    )
                } else {
                    activity.registerAtyVM.getSMSCode(activity.smsAccount)
                }
            }
        }
    }
}
