/*
 * Returns the localized splash error tip string from the activity each time it is invoked.
 */
package app.ui.handlers

import com.galdalio.clash.R
import com.galdalio.clash.act.SplashActivity

class SplashErrorTipsProvider(private val activity: SplashActivity) : Function0<String> {
    override operator fun invoke(): String {
        return activity.getString(R.string.splashErrorTips)
    }
}
