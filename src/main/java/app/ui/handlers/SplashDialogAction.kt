/*
 * Callback for SplashActivity whose meaning is fixed by type. When invoked with type 0, it takes
 * an AsyncBodyCallback and asks the view model for the register host. Any other type treats the
 * argument as a MaterialDialog.
 */
package app.ui.handlers

import com.afollestad.materialdialogs.MaterialDialog
import com.galdalio.clash.act.SplashActivity
import com.galdalio.clash.listener.AsyncBodyCallback

class SplashDialogAction(
    private val activity: SplashActivity,
    private val type: Int,
) : (Any?) -> Unit {
    /**
     * Type 2 starts auto-registration and leaves the dialog open. Type 1 and every other value
     * dismiss the dialog and finish the activity.
     */
    fun handleDialogAction(dialog: MaterialDialog) {
        when (type) {
            1 -> {
                dialog.dismiss()
                activity.finish()
            }

            2 -> {
                activity.startAutoRegister()
            }

            else -> {
                dialog.dismiss()
                activity.finish()
            }
        }
    }

    override fun invoke(argument: Any?) {
        when (type) {
            0 -> {
                // The casts throw ClassCastException if the argument does not match what the type
                // expects.
                val callback = argument as AsyncBodyCallback
                activity.getViewModel().getBzyRegisterHost(callback)
            }

            else -> {
                handleDialogAction(argument as MaterialDialog)
            }
        }
    }
}
