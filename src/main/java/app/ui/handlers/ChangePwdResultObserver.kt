/*
 * Turns each HttpStatus from the change-password request into UI feedback on the owning activity.
 * On Loading it creates the activity's shared loading dialog if needed, sets its text and shows
 * it. On Failure or Success it cancels that dialog if one exists. Failure logs the message and
 * shows an error toast. Success acts only on CHANGE_PWD responses: any code other than 1000 shows
 * the server message, and 1000 drops the remembered password and restarts at the login screen.
 */
package app.ui.handlers

import com.orhanobut.logger.Logger
import com.tencent.mmkv.MMKV
import util.ToastHelper
import com.galdalio.clash.R
import com.galdalio.clash.act.ChangePwdActivity
import com.galdalio.clash.act.LoginActivity
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.view.RxToast
import android.content.Intent

class ChangePwdResultObserver(private val activity: ChangePwdActivity) : (com.galdalio.clash.net.http.HttpStatus) -> Unit {
    override fun invoke(status: com.galdalio.clash.net.http.HttpStatus) {
        if (status is com.galdalio.clash.net.http.HttpStatus.Loading) {
            // The dialog lives on the activity, so later statuses cancel the same instance this
            // branch created.
            if (activity.rxDialogShapeLoading == null) {
                activity.rxDialogShapeLoading = com.galdalio.clash.view.dialog.RxDialogShapeLoading(activity)
            }
            activity.rxDialogShapeLoading!!.setLoadingText(activity.resources.getString(R.string.submitIng))
            // Repeated Loading statuses only update the text; the dialog is never shown twice.
            if (!activity.rxDialogShapeLoading!!.isShowing) {
                activity.rxDialogShapeLoading!!.show()
            }
        } else if (status is com.galdalio.clash.net.http.HttpStatus.Failure) {
            if (activity.rxDialogShapeLoading != null) {
                activity.rxDialogShapeLoading!!.cancel()
            }
            Logger.d("修改密码异常:" + status.msg)
            ToastHelper.showErrorToast(
                activity.resources,
                R.string.AbnormalPasswordModification,
                "getString(...)"
            )
        } else if (status is com.galdalio.clash.net.http.HttpStatus.Success) {
            if (activity.rxDialogShapeLoading != null) {
                activity.rxDialogShapeLoading!!.cancel()
            }
            // For other request types the dialog is still cancelled but nothing else happens.
            if (status.reqType === com.galdalio.clash.net.http.HttpReqType.CHANGE_PWD) {
                // The cast assumes a CHANGE_PWD response is a NormalRspChangePsw; any other type
                // throws ClassCastException.
                val rspChangePsw = status.rsp as com.galdalio.clash.net.http.entity.NormalRspChangePsw
                val code = rspChangePsw.code
                // A missing code is treated the same as any non-1000 code; the server message is
                // appended to the failure text.
                if (code == null || code != 1000) {
                    RxToast.error(
                        (activity.resources.getString(R.string.PasswordModificationFailed)
                                + rspChangePsw.message)
                    )
                } else {
                    val message = activity.resources.getString(R.string.PasswordChangedSuccessfully)
                    RxToast.success(message)
                    val mmkv = MMKV.defaultMMKV()
                    // Only the remembered password is removed; remember_username stays in MMKV.
                    mmkv.removeValueForKey("remember_password")
                    val intent = Intent(
                        CommonUtils.getApp(),
                        LoginActivity::class.java
                    )
                    // CLEAR_TASK with NEW_TASK empties the back stack, so Back from login cannot
                    // return to this screen.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
        }
    }
}
