/*
 * Looks up the R.id.pb_web progress bar in the given SplashActivity each time it is invoked, or
 * null if absent.
 */
package app.ui.handlers

import android.widget.ProgressBar
import com.galdalio.clash.R
import com.galdalio.clash.act.SplashActivity

class ProgressBarProvider(private val activity: SplashActivity) : () -> ProgressBar? {
    override operator fun invoke(): ProgressBar? {
        return activity.findViewById<ProgressBar>(R.id.pb_web)
    }
}
