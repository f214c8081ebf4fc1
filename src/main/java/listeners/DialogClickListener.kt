package listeners

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.view.dialog.DialogAppVersion

/**
 * App click listener shared by several dialogs: [kind] selects what a tap
 * does with [first] and [second], in the order each caller passes them.
 * - 3: close button of the login host-switch dialog: (activity, dialog) -> the dialog closes.
 * - 4, 5: cancel of a splash dialog that the app cannot go on without (permissions left off
 *   for good, server unreachable): (dialog, activity) -> the dialog closes and the splash
 *   screen finishes.
 * - 6: confirm of the home screen's stop-accelerating dialog: (fragment, dialog) -> the VPN
 *   stops and the dialog closes.
 * - 10: cancel of the update dialog (DialogAppVersion): (listener, dialog) -> the dialog closes
 *   and the listener's cancel runs.
 */
class DialogClickListener(private val kind: Int, private val first: Any?, private val second: Any?) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            3 -> (second as Dialog).dismiss()
            4, 5 -> {
                (first as Dialog).dismiss()
                (second as Activity).finish()
            }
            6 -> {
                (first as HomeFragment).applyClashState(true)
                (second as Dialog).dismiss()
            }
            10 -> {
                (second as Dialog).dismiss()
                (first as DialogAppVersion.OnClickListener?)?.cancel()
            }
            else -> throw IllegalArgumentException("DialogClickListener: no click action for kind $kind")
        }
    }
}
