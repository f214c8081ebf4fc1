package callbacks

import android.view.View
import com.galdalio.clash.act.ZFBTXActivity
import com.galdalio.clash.act.ZFBTXAtyVM
import com.galdalio.clash.view.RxToast

/**
 * The withdraw button of ZFBTXActivity: checks the Alipay account and the amount, then
 * asks for the withdrawal; a second press while one is under way does nothing.
 */
class WithdrawClickListener(
    private val activity: ZFBTXActivity,
    private val viewModel: ZFBTXAtyVM
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.requesting) return
        val account = activity.etZfbAccount.text.toString().trim()
        val amount = activity.etTixianAmount.text.toString().trim()
        if (account.isEmpty()) {
            RxToast.warning(activity.getString(com.galdalio.clash.R.string.withdraw_account_empty))
            return
        }
        if (!activity.isNumber(amount)) {
            RxToast.warning(activity.getString(com.galdalio.clash.R.string.withdraw_amount_invalid))
            return
        }
        activity.account = account
        activity.amount = amount
        activity.requesting = true
        viewModel.withdraw(account, amount)
    }
}
