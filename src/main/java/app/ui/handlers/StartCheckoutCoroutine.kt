/*
 * Confirms an Alipay payment for the activity's clientSecret through Stripe and reports the
 * outcome. An exception during confirmation goes to onFailure, and a returned result is branched
 * on its intent status. Both paths hide the loading indicator, then post a PaymentToastRunnable to
 * the UI thread: code 0 for succeeded, 1 for requires-action and 2 for failure. Other statuses are
 * only logged.
 */
package app.ui.handlers

import util.ToastHelper
import com.pelvarel.vpn.common.log.Log
import com.stripe.android.confirmAlipayPayment
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.StripeIntent
import com.galdalio.clash.act.MemberRechargeActivity
import com.galdalio.clash.util.ThreadUtils

suspend fun MemberRechargeActivity.startCheckout(

) {
    /**
     * 跳转第三方处理
     */
    runCatching {
        //创建 支付宝支付信息对象
        val confirmParams: ConfirmPaymentIntentParams = ConfirmPaymentIntentParams.createAlipay(
            clientSecret
        )
        //获取返回码并打印
        stripe.confirmAlipayPayment(confirmParams,
            AlipayAuthenticatorImpl(activity = this)
        )
    }.onSuccess {
        hideLoading()
        when (it.intent.status) {
            StripeIntent.Status.Succeeded -> {
                Log.i("startCheckout：支付成功")
                ThreadUtils.runOnUiThread(PaymentToastRunnable(this, 0))
            }

            StripeIntent.Status.RequiresAction -> {
                Log.i("startCheckout：RequiresAction")
                ThreadUtils.runOnUiThread(PaymentToastRunnable(
                    this, 1))
            }
            else -> {
                Log.i("startCheckout status::" + it.intent.status)
            }
        }
    }.onFailure {
        Log.i(ToastHelper.concat("startCheckout：支付失败", it.message))
        hideLoading()
        ThreadUtils.runOnUiThread(PaymentToastRunnable(
            this, 2))
    }
}
