/*
 * Sets the progress bar to one download percentage and shows the localized download label followed
 * by that number and a percent sign.
 */
package app.ui.handlers

import com.galdalio.clash.R
import com.galdalio.clash.act.LoginActivity

class DownloadProgressLambda(
    private val progressBar: android.widget.ProgressBar,
    private val progress: Int,
    private val textView: android.widget.TextView,
    private val activity: LoginActivity
) {
    fun invoke() {
        progressBar.progress = progress
        textView.text = activity.resources.getString(R.string.download) + progress + "%"
    }
}
