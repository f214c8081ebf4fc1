/*
 * A click listener whose mode picks the action: 0 finishes the activity, and any other value
 * launches saveImage in the activity's lifecycle scope, which is cancelled when that lifecycle
 * ends.
 */
package app.ui.handlers

import androidx.lifecycle.lifecycleScope
import com.galdalio.clash.act.LossPreventionActivity
import kotlinx.coroutines.launch

internal class LossPreventionClickListener(
    private val activity: LossPreventionActivity,
    private val mode: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            else -> {
                activity.lifecycleScope.launch { activity.saveImage() }
            }
        }
    }
}
