/*
 * Shows a short toast with the localized StorageSuccessful text, using the activity as context.
 */
package app.ui.handlers

import android.widget.Toast
import com.galdalio.clash.R
import com.galdalio.clash.act.LossPreventionActivity

internal class LossPreventionToastSuccessLambda(private val activity: LossPreventionActivity) {
    fun invoke() {
        Toast.makeText(
            activity,
            activity.resources.getString(R.string.StorageSuccessful),
            Toast.LENGTH_SHORT
        ).show()
    }
}
