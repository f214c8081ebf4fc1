/*
 * Shows a toast for the result of a send-SMS request on the forgot-password screen, based on the
 * response code.
 */
package app.ui.handlers

import com.galdalio.clash.R
import com.galdalio.clash.act.ForGetPwdActivity
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.SendSmsRsp
import com.galdalio.clash.view.RxToast

class SendSmsResultHandler(
    private val success: HttpStatus.Success,
    private val activity: ForGetPwdActivity
) {
    fun handle() {
        // The cast requires the Success to carry a SendSmsRsp; any other response type throws
        // ClassCastException.
        val sendSmsRsp = success.rsp as SendSmsRsp
        // The code is compared as the string "1000"; any other value shows the failure text
        // followed by the server message.
        if (sendSmsRsp.code == "1000") {
            val message = "${activity.resources.getString(R.string.SendingSMSSuccessfully)}"
            RxToast.success(message)
        } else {
            val message = "${activity.resources.getString(R.string.SendingSMSFailed)}${sendSmsRsp.message}"
            RxToast.error(message)
        }
    }
}
