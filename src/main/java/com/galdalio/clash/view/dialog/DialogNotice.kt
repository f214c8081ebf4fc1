/*
 * Shows a notice dialog with the given text, a download label with the URL on its own line, and
 * one button that hands index 14 to ClickHandler. listener stays null until setOnReadClickListener
 * is called.
 */
package com.galdalio.clash.view.dialog

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.TextView
import app.ui.click.ClickHandler
import com.galdalio.clash.R

class DialogNotice : RxDialog {

    var listener: OnReadClickListener? = null

    interface OnReadClickListener {
        fun onReadClick()
    }

    /**
     * A null context throws NullPointerException. The only wired button hands on to the listener.
     */
    constructor(context: Activity?, noticeContent:String, downloadUrl: String):super(context!!){

        val view =
            LayoutInflater.from(this.context).inflate(R.layout.dialog_notice_layout, null)
        val tvNoticeContent = view.findViewById<TextView>(R.id.tv_notice_content)
        val tvNoticeUrlContent = view.findViewById<TextView>(R.id.tv_notice_url)
        tvNoticeContent.text=noticeContent
        // The label comes from the ClientDownload string resource, read through the dialog's own
        // context.
        tvNoticeUrlContent.text="${this.context.resources.getString(R.string.ClientDownload)}\n$downloadUrl"
        // Makes links inside the notice text tappable; the download line gets no movement method.
        tvNoticeContent.movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.tv_sure).setOnClickListener(ClickHandler(this, 14))
        setContentView(view)
    }



    fun setOnReadClickListener(listener: OnReadClickListener) {
        this.listener = listener
    }

}
