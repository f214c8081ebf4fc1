/*
 * Looks up the splash screen's skip button on each call, giving null if it is absent.
 */
package app.ui.handlers

import android.widget.Button
import com.galdalio.clash.act.SplashActivity
import com.galdalio.clash.R

internal class SkipButtonProvider(
   val activity: SplashActivity): () -> Button? {
   override operator fun invoke() =
      activity.findViewById<Button>(R.id.but_skip)
}
