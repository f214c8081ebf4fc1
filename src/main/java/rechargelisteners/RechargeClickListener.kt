package rechargelisteners

import android.content.Intent
import android.view.View
import com.galdalio.clash.R
import com.galdalio.clash.act.ExpensesRecordActivity
import com.galdalio.clash.fragment.recharge.RechargeFragment
import com.galdalio.clash.view.RxToast
import com.tencent.mmkv.MMKV

/**
 * The recharge tab's clicks by code: 0 expenses record, 1 back, 2 and 3 fetch the point-card
 * balance again, 4 "paid" in the QR dialog and 5 "paid" after the web pay page ask the server about
 * the last order; any other code pays for the chosen plan, from the point-card balance when its
 * switch is on.
 */
class RechargeClickListener(private val fragment: RechargeFragment, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val mmkv = MMKV.defaultMMKV()
        when (code) {
            0 -> fragment.startActivity(Intent(fragment.requireContext(), ExpensesRecordActivity::class.java))
            1 -> fragment.activity?.finish()
            2, 3 -> fragment.viewModel.getPointCardSurplus(mmkv.decodeString("remember_username", "")!!, mmkv.decodeString("ph_token", "")!!)
            4 -> fragment.viewModel.codePayStatus(fragment.outTradeNo)
            5 -> fragment.viewModel.webPayStatus(fragment.outTradeNo)
            else -> {
                val grade = fragment.currentGrade
                if (grade == null) {
                    RxToast.info(fragment.getString(R.string.selectRechargeAmount))
                } else if (fragment.pointCardSurplusSwitch.isChecked) {
                    fragment.viewModel.purePointCardPayment(grade, fragment.pointCardSurplus)
                } else {
                    fragment.viewModel.pay(fragment.payType, grade, fragment.pointCardSurplus)
                }
            }
        }
    }
}
