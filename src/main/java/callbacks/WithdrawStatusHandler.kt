/*
 * Routes each HttpStatus by its request type: app-data results update the withdrawable amount and
 * withdrawal results drive the dialog and messages. Statuses of any other type are ignored. The
 * requesting flag that WithdrawClickListener checks is cleared on success or failure, so the
 * button accepts a new press. A successful withdrawal calls viewModel.appDataInfo, and that result
 * comes back through this handler into appData.
 */
package callbacks

import com.galdalio.clash.R
import com.galdalio.clash.act.ZFBTXActivity
import com.galdalio.clash.act.ZFBTXAtyVM
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.AppDataInfoRsp
import com.galdalio.clash.net.http.entity.NormalMessageRsp
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.dialog.RxDialogShapeLoading
import util.ToastHelper

/**
 * ZFBTXActivity's handling of its view model's statuses: the account data fills the withdrawable
 * amount; a withdrawal shows a loading dialog while it runs, then the server's message, and a
 * successful one reloads the amount.
 */
class WithdrawStatusHandler(
    private val activity: ZFBTXActivity,
    private val viewModel: ZFBTXAtyVM
) : (HttpStatus) -> Unit {
    override fun invoke(status: HttpStatus) {
        when (status.reqType) {
            HttpReqType.APP_DATA_INFO -> appData(status)
            HttpReqType.ZFB_WITHDRAW -> withdrawal(status)
            else -> {}
        }
    }

    private fun appData(status: HttpStatus) {
        // Loading and Failure statuses for app data do nothing, and a response of another type is
        // dropped.
        if (status !is HttpStatus.Success) return
        val rsp = status.rsp as? AppDataInfoRsp ?: return
        if (rsp.code == 1000) {
            // When data or canRewardAmount is null, the label is filled with "0".
            activity.tvCanRewardAmount.text =
                activity.getString(R.string.withdraw_can_reward_amount, rsp.data?.canRewardAmount ?: "0")
        } else {
            RxToast.error(rsp.message)
        }
    }

    private fun withdrawal(status: HttpStatus) {
        when (status) {
            is HttpStatus.Loading -> {
                // The dialog is created once and kept on the activity, so later Loading statuses
                // reuse it and a dialog already showing is not shown again.
                val dialog = activity.loadingDialog ?: RxDialogShapeLoading(activity).also { activity.loadingDialog = it }
                dialog.setMessage(activity.getString(R.string.withdraw_loading))
                if (!dialog.isShowing) dialog.show()
            }
            is HttpStatus.Success -> {
                activity.loadingDialog?.dismiss()
                activity.requesting = false
                val rsp = status.rsp as? NormalMessageRsp
                if (rsp?.code == "1000") {
                    RxToast.success(rsp.message)
                    activity.etTixianAmount.text.clear()
                    // The withdrawable amount is read again, so it shows what is left.
                    val phone = ToastHelper.getString("remember_username", "")
                    // With no remembered username (the default ""), the amount is not reloaded.
                    if (phone.isNotEmpty()) viewModel.appDataInfo(phone)
                } else {
                    // Any code other than "1000" lands here, and so does a response that is not a
                    // NormalMessageRsp.
                    RxToast.error(rsp?.message)
                }
            }
            is HttpStatus.Failure -> {
                activity.loadingDialog?.dismiss()
                activity.requesting = false
                // A transport failure shows a fixed text instead of a server message.
                RxToast.error(activity.getString(R.string.withdraw_failed))
            }
        }
    }
}
