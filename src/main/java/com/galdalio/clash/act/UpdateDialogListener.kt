package com.galdalio.clash.act

import android.content.Intent
import android.widget.ProgressBar
import android.widget.TextView
import app.ui.handlers.DownloadProgressUpdateLambda
import com.galdalio.clash.listener.DownLoadListener
import com.galdalio.clash.util.installApk
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.dialog.DialogAppVersion
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Buttons of the splash screen's update dialog. Update downloads the APK once (progress in the
 * dialog) and hands it to the installer; a second tap after the download installs it again.
 * Cancel (optional updates only) goes on to the main screen.
 */
class UpdateDialogListener(
    private val isDownloading: Ref.BooleanRef,
    private val activity: SplashActivity,
    private val apkPath: Ref.ObjectRef<String>,
    private val isDownloaded: Ref.BooleanRef,
    private val url: String
) : DialogAppVersion.OnClickListener {

    override fun cancel() {
        activity.startActivity(Intent(activity, UIMainActivity::class.java))
        activity.finish()
    }

    override fun ok(tv_down: TextView, pb_down: ProgressBar) {
        if (isDownloaded.element) {
            installApk(activity, apkPath.element)
            return
        }
        if (isDownloading.element) return
        isDownloading.element = true
        activity.getViewModel().downLoadFile(url, object : DownLoadListener {
            override fun loading(progress: Int) {
                activity.launch {
                    pb_down.isIndeterminate = false
                    DownloadProgressUpdateLambda(pb_down, progress, tv_down, activity).invoke()
                }
            }

            override fun finish(path: String) {
                activity.launch {
                    isDownloading.element = false
                    isDownloaded.element = true
                    apkPath.element = path
                    installApk(activity, path)
                }
            }

            override fun error(msg: String) {
                activity.launch {
                    isDownloading.element = false
                    RxToast.error(msg)
                }
            }
        })
    }
}
