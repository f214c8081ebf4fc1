/*
 * Click listener that takes the activity back: kind 0 and every other value alike call
 * onBackPressed.
 */
package app.domain

import android.view.View
import com.galdalio.clash.base.BaseActivity

class BackClickListener(private val activity: BaseActivity, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.onBackPressed()
            else -> activity.onBackPressed()
        }
    }
}
