package touch

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.galdalio.clash.base.BaseNotTitleActivity

/**
 * Closes the soft keyboard when a view other than an input field is touched (BaseNotTitleActivity
 * .setupUI). The touch is not consumed, so clicks and scrolling still work.
 */
class HideKeyboardTouchListener(private val activity: BaseNotTitleActivity) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        activity.hideSoftKeyboard(activity)
        return false
    }
}
