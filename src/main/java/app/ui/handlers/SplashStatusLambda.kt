/*
 * Passes the stored show flag to the activity's decideNextStep when run.
 */
package app.ui.handlers

import com.galdalio.clash.act.SplashActivity

class SplashStatusLambda(private val activity: SplashActivity,private val show:Boolean) {
    fun run() {
        activity.decideNextStep(show)
    }
}
