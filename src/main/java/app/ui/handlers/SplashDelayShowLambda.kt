/*
 * Shows the splash screen's login and register buttons three seconds after it is called.
 */
package app.ui.handlers

import android.view.View
import com.pelvarel.vpn.common.log.Log
import com.galdalio.clash.act.SplashActivity
import kotlinx.coroutines.delay

class SplashDelayShowLambda(val activity: SplashActivity) {
    suspend fun invoke() {
        // This suspends the coroutine rather than blocking the thread. The buttons are changed
        // after it resumes, so the calling context must be allowed to touch views.
        delay(3000)
        Log.d("setWebView delay")
        activity.btnLogin().visibility = View.VISIBLE
        activity.btnRegister().visibility = View.VISIBLE
    }

}
