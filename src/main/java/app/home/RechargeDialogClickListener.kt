/*
 * Opens the home fragment's recharge page from the expired-subscription dialog's button and then
 * dismisses that dialog; action 0 and every other value do the same.
 */
package app.home

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.galdalio.clash.fragment.home.HomeFragment

class RechargeDialogClickListener(
    private val fragment: HomeFragment,
    private val dialog: MaterialDialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                fragment.openRechargeWeb()
                dialog.dismiss()
            }
            else -> {
                fragment.openRechargeWeb()
                dialog.dismiss()
            }
        }
    }
}
