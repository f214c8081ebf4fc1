package callbacks

import android.view.View
import com.galdalio.clash.act.MyPointCardActivity
import com.galdalio.clash.view.RxToast

/**
 * The recharge button of MyPointCardActivity: recharges with the card number typed in.
 */
class PointCardClickListener(private val activity: MyPointCardActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val cardCode = activity.pointCardIdEt.text.toString().trim()
        if (cardCode.isEmpty()) {
            RxToast.warning("请输入点卡卡号")
            return
        }
        activity.pointCardVM.rechargePointCard(cardCode)
    }
}
