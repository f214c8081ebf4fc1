/*
 * Looks up the splash screen's rl_pb view on every call; the result is not cached.
 */
package app.ui.handlers

import android.view.View
import com.galdalio.clash.R
import com.galdalio.clash.act.SplashActivity

class SplashProgressViewGetter(
    private val activity: SplashActivity
) {
    operator fun invoke(): View {
        return activity.findViewById(R.id.rl_pb)
    }
}
