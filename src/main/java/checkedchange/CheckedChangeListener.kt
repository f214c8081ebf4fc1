package checkedchange

import android.widget.CompoundButton
import com.galdalio.clash.R
import com.galdalio.clash.fragment.recharge.RechargeFragment

/** The pay button's text: the chosen plan's price, or none while the point-card balance pays. */
fun payText(fragment: RechargeFragment, fromPoints: Boolean): String {
    val amount = fragment.currentGrade?.amount
    return if (fromPoints || amount == null) fragment.getString(R.string.PayNow)
    else "${fragment.getString(R.string.PayNow)} $amount${fragment.getString(R.string.Yuan).replace("$", "")}"
}

/** The recharge tab's point-card switch: on, the plan is paid from the balance. */
class CheckedChangeListener(private val fragment: RechargeFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        fragment.payTv.text = payText(fragment, checked)
    }
}
