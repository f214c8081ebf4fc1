package rechargelisteners

import android.view.View
import checkedchange.payText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galdalio.clash.fragment.recharge.RechargeFragment
import com.galdalio.clash.fragment.recharge.adapter.RechargeListAdapter

/** Choosing a plan in the recharge tab's list: it becomes the plan the pay button pays for. */
class RechargeItemClickListener(
    private val fragment: RechargeFragment,
    private val adapter: RechargeListAdapter
) : OnItemClickListener {
    override fun onItemClick(clickedAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        fragment.currentGrade = adapter.data[position]
        fragment.payTv.text = payText(fragment, fragment.pointCardSurplusSwitch.isChecked)
    }
}
