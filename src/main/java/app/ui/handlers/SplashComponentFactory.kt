/*
 * Builds one of three splash-screen collaborators on demand, chosen by type: 0 gives the privacy
 * agreement dialog, 1 a RestoreSessionHelper using the activity's view model, and anything else
 * the SplashAtyVM. The result is Any?, so callers must cast it.
 */
package app.ui.handlers

import androidx.lifecycle.ViewModelProvider
import com.galdalio.clash.act.RestoreSessionHelper
import com.galdalio.clash.act.SplashActivity
import com.galdalio.clash.view.dialog.DialogAgreementPrivacyChoose
import com.galdalio.clash.vm.SplashAtyVM

class SplashComponentFactory(private val activity: SplashActivity,private val type:Int) {
    operator fun invoke(): Any? {
        return when(type)
        {
            0-> DialogAgreementPrivacyChoose(activity)
            1-> RestoreSessionHelper(activity, activity.getViewModel())
            else->{
                ViewModelProvider(activity).get(SplashAtyVM::class.java)
            }
        }
    }
}
