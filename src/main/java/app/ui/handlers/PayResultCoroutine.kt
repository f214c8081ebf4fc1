/*
 * Turns a payment result map into feedback on the recharge screen: a matching status opens a
 * cancelable, rounded confirmation dialog, and any other status shows an error toast with the memo
 * appended.
 */
package app.ui.handlers

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.galdalio.clash.R
import com.galdalio.clash.act.MemberRechargeActivity
import com.galdalio.clash.view.RxToast
import android.widget.TextView

internal class PayResultCoroutine(
   val params: Map<String, Any?>,
   val activity: MemberRechargeActivity
) {
   operator fun invoke() {
      // Both values are cast to nullable strings, so a missing key gives null, but a value that is
      // not a string throws ClassCastException.
      val status = params["resultStatus"] as String?
      val memo = params["memo"] as String?
      // "9000" marks a successful payment
      if (status == "9000") {
         MaterialDialog(activity).apply {
            cancelable(true)
            cornerRadius(res = R.dimen.dp_15)
            customView(
               R.layout.pay_sure_dialog_layout,
               scrollable = false, noVerticalPadding = true, horizontalPadding = false
            ).findViewById<TextView>(R.id.tvSure)
               .setOnClickListener(DialogDismissClickListener(this, 5))
            show()
         }
      } else {
         // A null memo is appended as the text null.
         RxToast.info(activity.resources.getString(R.string.PayError) + memo)
      }
   }
}
