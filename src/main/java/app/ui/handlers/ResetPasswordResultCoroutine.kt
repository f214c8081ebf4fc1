/*
 * Handles a successful reset-password response by reading its payload as SendSmsRsp and treating
 * code "1000" as success. On success it shows a toast, opens LoginActivity in a fresh task and
 * finishes the current screen. Any other code shows an error toast with the server message
 * appended.
 */
package app.ui.handlers

import android.content.Intent
import com.galdalio.clash.R
import com.galdalio.clash.act.ForGetPwdActivity
import com.galdalio.clash.act.LoginActivity
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.SendSmsRsp
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.view.RxToast

suspend fun HttpStatus.Success.showResetPasswordResult(
    activity: ForGetPwdActivity
) {
    // This is an unchecked cast, so a rsp of any other type throws ClassCastException.
    val sendSmsRsp = rsp as SendSmsRsp
    if (sendSmsRsp.code == "1000") {
        val message = activity.resources.getString(R.string.ModifiedSuccessfully)
        RxToast.success(message)
        Intent(CommonUtils.getApp(), LoginActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK empties the existing task, leaving the login
            // screen as its only activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(this)
        }
        activity.finish()
    } else {
        RxToast.error(
            activity.resources.getString(R.string.ModificationFailed) +
                    sendSmsRsp.message)
    }
}
