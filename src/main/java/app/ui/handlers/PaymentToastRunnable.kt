/*
 * A Runnable that shows one info toast for a payment outcome, chosen by type: 0 completed, 1
 * cancelled, and any other value reports no payment receipt.
 */
package app.ui.handlers

import com.galdalio.clash.R
import com.galdalio.clash.act.MemberRechargeActivity
import com.galdalio.clash.view.RxToast

class PaymentToastRunnable(
    private val activity: MemberRechargeActivity,
    private val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> RxToast.info(activity.getString(R.string.PaymentCompleted))
            1 -> RxToast.info(activity.getString(R.string.PaymentCancellation))
            else -> RxToast.info(activity.getString(R.string.NoPaymentReceipt))
        }
    }
}
