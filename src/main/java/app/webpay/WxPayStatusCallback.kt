/*
 * Drives the page's pay status check from each query state it is given. Loading shows a blocking
 * loading dialog. Failure and Success change the activity's retry counter and re-query with the
 * same trade number. The activity owns the dialog, counter and view model, and this callback only
 * reads and changes them.
 */
package app.webpay

import com.orhanobut.logger.Logger
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.NormalMessageRsp
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.dialog.RxDialogShapeLoading
import com.galdalio.clash.webview.BZYWebViewActivity
import text.MessageFormatter

/**
 * Polls the pay status. Each failure or non-"1000" reply spends one retry from
 * wxPayCheckStatusCount and queries again. At zero, failure is shown, the loading dialog is
 * closed and the page closes.
 */
class WxPayStatusCallback(val activity: BZYWebViewActivity) : (HttpStatus) -> Unit {

    override fun invoke(status: HttpStatus) {
        if (status is HttpStatus.Failure) {
            Logger.d(
                "查询微信支付状态失败"
                        + activity.wxPayCheckStatusCount
            )
            // The count is checked before it is decremented, so a starting value of 2 allows two
            // re-queries before the third failure closes the page.
            if (activity.wxPayCheckStatusCount > 0) {
                activity.wxPayCheckStatusCount--
                activity.viewModel.wxCheckPayStatus(activity.wx_pay_outTradeNo)
            } else {
                RxToast.success("支付失败！")
                // The null-safe getter is used because no Loading state may have created the
                // dialog yet.
                activity.loadingDialogOrNull()?.cancel()
                activity.finish()
            }
        } else if (status is HttpStatus.Loading) {
            Logger.d("开始查询微信支付状态")
            //显示加载进度条
            if (activity.loadingDialogOrNull() == null) {
                // The dialog is created once and then reused, so later Loading states do not build
                // new dialogs.
                activity.rxDialogShapeLoading =
                    RxDialogShapeLoading(activity)
            }
            activity.rxDialogShapeLoading.setLoadingText("正在查询订单状态，请稍后")
            activity.rxDialogShapeLoading.setOnKeyListener(
                WebViewKeyListener(activity)
            ) //双击物理返回键退出
            // With cancel disabled, a back press cannot dismiss the dialog, which leaves the
            // double back press in WebViewKeyListener to close the page.
            activity.rxDialogShapeLoading.setCancelable(false) //屏蔽返期键
            // This check keeps a repeated Loading state from calling show() on a dialog that is
            // already visible.
            if (!activity.rxDialogShapeLoading.isShowing) {
                activity.rxDialogShapeLoading.show()
            }
        } else if (status is HttpStatus.Success) {
            Logger.d(
                "查询微信支付状态请求成功 " + status.rsp.toString()
                        + "-" + activity.wxPayCheckStatusCount
            )
            // Throws ClassCastException if the response is not a NormalMessageRsp.
            val result = status.rsp as NormalMessageRsp
            // Any code other than "1000" is handled like a failed request and uses up a retry.
            if (result.code != "1000") {
                Logger.d(
                    MessageFormatter.formatCodeMessage(
                        result.code,
                        result.message
                    )
                )
                if (activity.wxPayCheckStatusCount > 0) {
                    activity.wxPayCheckStatusCount--
                    activity.viewModel.wxCheckPayStatus(activity.wx_pay_outTradeNo)
                } else {
                    RxToast.success("支付失败！")
                    activity.loadingDialogOrNull()?.cancel()
                    activity.finish()
                }
            } else {
                val loading = activity.loadingDialogOrNull()
                if (loading != null && loading.isShowing) {
                    loading.cancel()
                }
                // Result code 2 is set only here, on the confirmed path; the failure paths finish
                // without setting a result.
                activity.setResult(2)
                activity.finish()
            }
        }
    }
}
