/*
 * Makes the status bar transparent and lays the activity's content out beneath it. The caller
 * builds one with with(activity) and calls init once the window exists.
 */
package com.galdalio.clash.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Makes the status bar transparent over the screen's own background: `with(activity).init()`
 * in onCreate.
 */
class StatusBarUtils private constructor(private val activity: Activity) {

    fun init() {
        val window = activity.window
        // A translucent status flag would draw a system scrim over the bar, so statusBarColor
        // would not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Without this the window does not paint the bar with statusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // Content starts at the top of the screen, behind the bar. STABLE keeps insets steady when
        // bars toggle.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity): StatusBarUtils = StatusBarUtils(activity)
    }
}
