/*
 * Android log wrappers that tag every message the same way. Each takes an optional throwable,
 * whose stack trace goes to the log too.
 */
package com.pelvarel.vpn.common.log

import android.util.Log as AndroidLog

object Log {
    /**
     * One shared tag, so a single logcat filter shows all of these lines.
     */
    private const val TAG = "ClashForAndroid"

    fun d(message: String, throwable: Throwable? = null) {
        AndroidLog.d(TAG, message, throwable)
    }

    fun i(message: String, throwable: Throwable? = null) {
        AndroidLog.i(TAG, message, throwable)
    }

    fun w(message: String, throwable: Throwable? = null) {
        AndroidLog.w(TAG, message, throwable)
    }

    fun e(message: String, throwable: Throwable? = null) {
        AndroidLog.e(TAG, message, throwable)
    }
}
