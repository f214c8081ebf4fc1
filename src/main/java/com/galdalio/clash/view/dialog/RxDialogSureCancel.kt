/*
 * Confirmation dialog that inflates its layout once, in the constructor. It exposes setters for
 * the message and for the two button handlers. Neither button closes the dialog unless the
 * caller's listener dismisses it.
 */
package com.galdalio.clash.view.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galdalio.clash.R

/** Confirmation dialog: a message with a cancel and a sure button, each wired by the caller. */
class RxDialogSureCancel(context: Activity?) : RxDialog(context!!) {

    private val contentView: TextView
    private val sureView: TextView
    private val cancelView: TextView

    init {
        // Inflated with no parent, so the layout root's size attributes are dropped. The window
        // size set below decides the width instead.
        val view = LayoutInflater.from(this.context).inflate(R.layout.dialog_sure_cancel, null)
        contentView = view.findViewById(R.id.tv_sure_cancel_content)
        sureView = view.findViewById(R.id.tv_sure_cancel_sure)
        cancelView = view.findViewById(R.id.tv_sure_cancel_cancel)
        setContentView(view)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setContent(content: String) {
        contentView.text = content
    }

    /**
     * Replaces any earlier listener. With none set, a tap does nothing.
     */
    fun setSureListener(listener: View.OnClickListener) {
        sureView.setOnClickListener(listener)
    }

    fun setCancelListener(listener: View.OnClickListener) {
        cancelView.setOnClickListener(listener)
    }
}
