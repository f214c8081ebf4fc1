/*
 * Shows a short toast with the localized SaveFileError text, using the activity as context.
 */
package app.ui.handlers

import android.widget.Toast
import com.galdalio.clash.R
import com.galdalio.clash.act.LossPreventionActivity

internal class LossPreventionToastErrorLambda(private val activity: LossPreventionActivity) {
    fun invoke() {
        Toast.makeText(
            activity,
            activity.getResources().getString(R.string.SaveFileError),
            Toast.LENGTH_SHORT
        ).show()
    }
}
