/*
 * Shows download progress on the splash screen by moving the bar and writing the percentage text.
 */
package app.ui.handlers

import android.widget.ProgressBar
import android.widget.TextView
import com.galdalio.clash.R
import com.galdalio.clash.act.SplashActivity

class DownloadProgressUpdateLambda(val progressBar: ProgressBar, val progress: Int, val textView: TextView, val activity: SplashActivity) {
    suspend fun invoke() {
        progressBar.progress = progress
        // For progress 42 the text reads as the download string followed by "42%". The number is
        // not clamped.
        textView.text = activity.getString(R.string.download) + progress + "%"
    }
}
