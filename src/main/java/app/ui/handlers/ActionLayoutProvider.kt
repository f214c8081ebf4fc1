/*
 * Looks up the R.id.ll_action view in the given SplashActivity on each call, or null if absent.
 */
package app.ui.handlers

import android.view.View
import com.galdalio.clash.R
import com.galdalio.clash.act.SplashActivity

class ActionLayoutProvider(private val activity: SplashActivity) : () -> View? {
    override operator fun invoke(): View? {
        return activity.findViewById<View>(R.id.ll_action)
    }
}
