package fallback

import app.ui.handlers.SplashStatusLambda
import util.SplashPermissions
import com.galdalio.clash.act.SplashActivity
import com.galdalio.clash.view.dialog.DialogAgreementPrivacyChoose

/**
 * Runs when the first host lookup (no saved router_host: the app's first start) has ended, found or
 * not. The user agrees to the agreement and privacy policy (cancel quits), the permissions are
 * requested when missing (the answer arrives in onRequestPermissionsResult), then the session
 * restore starts.
 */
class SplashHostFallbackCallback(
    private val activity: SplashActivity,
    private val isDebug: Boolean
) : (Boolean) -> Unit {
    override fun invoke(found: Boolean) {
        activity.runOnUiThread {
            if (activity.isFinishing) return@runOnUiThread
            val dialog = activity.dialogAgreementPrivacyChoose
            dialog.setOnTryButtonListener(object : DialogAgreementPrivacyChoose.OnTryButtonListener {
                override fun agree() {
                    dialog.dismiss()
                    if (activity.updateDeniedPermissions(activity.permissionsToRequest)) {
                        SplashStatusLambda(activity, isDebug).run()
                    } else {
                        SplashPermissions.request(activity, activity.permissionsToRequest.toTypedArray())
                    }
                }

                override fun cancel() {
                    dialog.dismiss()
                    activity.finish()
                }
            })
            dialog.show()
        }
    }
}
