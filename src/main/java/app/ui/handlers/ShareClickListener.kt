/*
 * A click listener whose mode picks the action: 0 finishes the activity, and any other value calls
 * shareText on it.
 */
package app.ui.handlers

import com.galdalio.clash.act.ShareActivity

internal class ShareClickListener(
    private val activity: ShareActivity,
    private val mode: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (mode) {
            0 -> {
                activity.finish()
            }
            else -> {
                activity.shareText()
            }
        }
    }
}
