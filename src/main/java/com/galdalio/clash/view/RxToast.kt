package com.galdalio.clash.view

import android.os.SystemClock
import android.widget.Toast
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.util.ThreadUtils

/**
 * The app's toasts: every kind shows an Android [Toast] with the given text on the main thread,
 * so callers on a worker thread may call it too. [duration] takes Toast.LENGTH_SHORT/LENGTH_LONG.
 */
object RxToast {

    private const val EXIT_INTERVAL = 2000L

    private var lastExitClick = -EXIT_INTERVAL

    @JvmStatic
    fun normal(message: String?) = show(message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun info(message: String?) = show(message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun warning(message: String?) = show(message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun error(message: String?) = show(message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun error(message: String?, duration: Int) = show(message, duration)

    @JvmStatic
    fun success(message: String?) = show(message, Toast.LENGTH_SHORT)

    @JvmStatic
    fun success(message: String?, duration: Int) = show(message, duration)

    /**
     * Back-key guard: the first press shows [message] (when not blank) and returns false; a second
     * press within two seconds returns true, meaning the caller may leave.
     */
    @JvmStatic
    fun doubleClickExit(message: String): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastExitClick < EXIT_INTERVAL) {
            lastExitClick = -EXIT_INTERVAL
            return true
        }
        lastExitClick = now
        if (message.isNotBlank()) {
            normal(message)
        }
        return false
    }

    private fun show(message: String?, duration: Int) {
        ThreadUtils.runOnUiThread(Runnable {
            Toast.makeText(CommonUtils.getApp(), message ?: "", duration).show()
        })
    }
}
