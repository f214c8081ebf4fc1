package app.task

import com.galdalio.clash.view.RxToast

/**
 * A piece of work posted to the UI thread (runOnUiThread); kind selects it, data is its value and
 * target the screen it acts on. Kind 20 (SplashActivity): shows the server's refusal message.
 */
class TaskRunnable(private val kind: Int, private val data: Any?, private val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            20 -> RxToast.error(data as String)
        }
    }
}
