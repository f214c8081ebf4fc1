/*
 * Looks up the splash screen's rlMain view as a RelativeLayout on every call, so the activity's
 * layout has to be set first.
 */
package app.ui.handlers

import android.widget.RelativeLayout
import com.galdalio.clash.R
import com.galdalio.clash.act.SplashActivity

class SplashMainViewGetter(
    private val activity: SplashActivity
) {
    operator fun invoke(): RelativeLayout {
        return activity.findViewById<RelativeLayout>(R.id.rlMain)
    }
}
