package com.galdalio.clash.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window

/**
 * Base of the app's dialogs: no title bar and a transparent window, so each dialog's own
 * layout background is what shows. The alpha/gravity form also sets the window's alpha and
 * where it sits on screen.
 */
open class RxDialog : Dialog {

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initWindow()
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        initWindow()
    }

    constructor(context: Context) : super(context) {
        initWindow()
    }

    constructor(context: Context?, alpha: Float, gravity: Int) : super(context!!) {
        initWindow()
        window?.let {
            val params = it.attributes
            params.alpha = alpha
            params.gravity = gravity
            it.attributes = params
        }
    }

    /** Makes the dialog as wide as the screen, as tall as its content. */
    fun setFullScreenWidth() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
