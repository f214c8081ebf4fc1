/*
 * Updates the send button of the forgot-password screen during a resend countdown. Index 0 shows
 * the resend label with the activity's current sms_timer_num and disables the button; any other
 * index restores the send label and enables the button again.
 */
package app.ui.handlers

import com.galdalio.clash.R
import com.galdalio.clash.act.ForGetPwdActivity

class ResendTimerTick(
    private val index: Int,
    private val activity: ForGetPwdActivity
) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                // The label shows whatever sms_timer_num holds when the runnable runs, so the
                // caller must update the number before posting it.
                activity.send_sms_tv.text = "${activity.resources.getString(R.string.Resend)}${activity.sms_timer_num}"
                activity.send_sms_tv.isEnabled = false
            }
            else -> {
                activity.send_sms_tv.text = "${activity.resources.getString(R.string.send_sms_code)}"
                activity.send_sms_tv.isEnabled = true
            }
        }

    }
}
