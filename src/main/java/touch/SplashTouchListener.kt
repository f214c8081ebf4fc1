package touch

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Touch filter for the splash screen's views. Kind 1 swallows every touch, so the captcha page
 * can no longer be used once the server refused the registration.
 */
class SplashTouchListener(private val kind: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return kind == 1
    }
}
