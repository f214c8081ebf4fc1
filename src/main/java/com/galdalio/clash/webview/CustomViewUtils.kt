package com.galdalio.clash.webview

import android.app.Activity
import android.view.View
import com.galdalio.clash.R

/**
 * Keeps the web page above the soft keyboard: the page's root view (root_view) gets the keyboard's
 * height as bottom padding while it is open. A difference below a quarter of the screen is the
 * system bars, not a keyboard.
 */
object CustomViewUtils {
    fun adjustViewPadding(activity: Activity, keyboardHeight: Int, adjust: Boolean) {
        val root = activity.findViewById<View>(R.id.root_view) ?: return
        val bottom = if (adjust && keyboardHeight > root.rootView.height / 4) keyboardHeight else 0
        if (root.paddingBottom != bottom) {
            root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bottom)
        }
    }
}

/** Height of the system navigation bar, 0 where the system names none. */
fun getNavigationBarHeight(activity: Activity): Int {
    val id = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
}
