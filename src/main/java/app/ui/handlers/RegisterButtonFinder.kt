/*
 * Gives the splash screen's register button as a function value, looking it up by id each time it
 * is invoked.
 */
package app.ui.handlers

import android.widget.Button
import com.galdalio.clash.R
import com.galdalio.clash.act.SplashActivity

class RegisterButtonFinder(private val activity: SplashActivity) : () -> Button {
    override fun invoke(): Button {
        return activity.findViewById<Button>(R.id.but_register)
    }
}
