/*
 * Turns HTTP status updates from the bind screen's requests into UI. Loading shows a dialog,
 * results show toasts, and a successful bind resets stored login state and jumps to login. Loading
 * creates a new dialog and stores it on the activity, and Success and Failure cancel that stored
 * dialog, so Loading must come before either of them. The request type chooses between the
 * verification-code texts and the binding texts, and any type other than GETSMSCODE is treated as
 * a bind.
 */
package app.ui.handlers

import android.content.Intent
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.BandPhoneActivity
import com.galdalio.clash.act.LoginActivity
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.GetSMSCodeRsp
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.dialog.RxDialogShapeLoading

class BandPhoneStatusHandler(
    val activity: BandPhoneActivity,
) : (HttpStatus) -> Unit {
    override operator fun invoke(status: HttpStatus) {
        when (status) {
            is HttpStatus.Loading -> {
                if (status.reqType == HttpReqType.GETSMSCODE) {
                    // Each Loading replaces the activity's dialog reference; the dialog stored
                    // last is the one that Success or Failure cancels.
                    activity.rxDialogShapeLoading = RxDialogShapeLoading(activity)
                    activity.rxDialogShapeLoading.setMessage(activity.resources.getString(R.string.ObtainingVerificationCode))
                    activity.rxDialogShapeLoading.show()
                } else {
                    activity.rxDialogShapeLoading = RxDialogShapeLoading(activity)
                    activity.rxDialogShapeLoading.setMessage(activity.resources.getString(R.string.nowBinding))
                    activity.rxDialogShapeLoading.show()
                }
            }
            is HttpStatus.Success -> {
                activity.rxDialogShapeLoading.cancel()
                if (status.reqType == HttpReqType.GETSMSCODE) {
                    // Both request types cast the response to GetSMSCodeRsp; a response of another
                    // type would throw ClassCastException.
                    val rsp: GetSMSCodeRsp = status.rsp as GetSMSCodeRsp
                    // Only code 1000 counts as success. A null code or any other value shows the
                    // failure text with the server message appended, e.g. code 1001 with message X
                    // gives the failure string followed by X.
                    if (rsp.code == null || rsp.code != 1000) {
                        val message =
                            "${activity.resources.getString(R.string.VerificationCodeSentFail)}${rsp.message}"
                        //获取验证码失败回复
                        RxToast.warning(message)
                    } else {
                        //获取验证码成功
                        val message = "${activity.resources.getString(R.string.VerificationCodeSent)}"
                        RxToast.success(message)
                        // The activity's countDown runs only after a code was sent successfully.
                        activity.countDown()
                    }
                } else {
                    val rsp: GetSMSCodeRsp = status.rsp as GetSMSCodeRsp
                    if (rsp.code == null || rsp.code != 1000) {
                        val message =
                            "${activity.resources.getString(R.string.BingIngFail)}${rsp.message}"
                        RxToast.warning(message)
                    } else {
                        //绑定成功!
                        val message = "${activity.resources.getString(R.string.BingIngSuccess)}"
                        RxToast.success(message, 1)

                        //保存账号
                        MMKV.defaultMMKV().encode("remember_username", activity.phoneNumber)
                        //清除令牌和节点
                        MMKV.defaultMMKV().removeValueForKey("ph_token")
                        MMKV.defaultMMKV().removeValueForKey("token")
                        MMKV.defaultMMKV().removeValueForKey("current_node")
                        //跳转登录 传递账号
                        val loginIntent = Intent(CommonUtils.getApp(), LoginActivity::class.java)
                        // NEW_TASK with CLEAR_TASK starts login in a fresh task and removes the
                        // existing activities, so going back from login does not return to this
                        // screen.
                        loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        // bind_account carries the newly bound account to LoginActivity.
                        loginIntent.putExtra("bind_account", activity.phoneNumber)
                        activity.startActivity(loginIntent)
                        // The activity is finished as well, after the login activity has been
                        // started.
                        activity.finish()
                    }
                }
            }
            is HttpStatus.Failure -> {
                // The code failure text joins the message directly, while the bind failure text
                // puts a full-width colon before it.
                activity.rxDialogShapeLoading.cancel()
                if (status.reqType == HttpReqType.GETSMSCODE) {
                    val message = "${activity.resources.getString(R.string.GetSmsFail)}${status.msg}"
                    RxToast.warning(message)
                } else {
                    val message =
                        "${activity.resources.getString(R.string.BingIngFail)}：${status.msg}"
                    RxToast.warning(message)
                }
            }
            else -> {}
        }
    }
}
