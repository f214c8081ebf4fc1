/*
 * Shows an update notice that back presses and outside touches cannot dismiss, with the content
 * text taken from noticeContent. When isForce is true the cancel button is hidden, so only the
 * confirm button remains. The confirm button's listener receives the progress row, progress bar
 * and progress text along with the caller's listener, and cancel goes through
 * listeners.DialogClickListener with code 10.
 */
package com.galdalio.clash.view.dialog

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.galdalio.clash.R

/**
 * context!! throws NullPointerException on a null Activity before init runs.
 */
class DialogAppVersion(context: Activity?,
                       noticeContent: String,
                       downloadUrl: String,
                       isForce: Boolean,
                       listener: OnClickListener?) : RxDialog(context!!) {

    companion object {

        const val DEFAULT_FLAG = 0

    }

    init {
        // Together with hiding tvCancel when isForce is true, this leaves a forced update with the
        // confirm button as its only way out.
        setCancelable(false)
        val view = LayoutInflater.from(this.context).inflate(R.layout.dialog_app_version_layout, null)
        val tv_notice_content = view.findViewById<TextView>(R.id.tv_notice_content)
        val tv_notice_url = view.findViewById<TextView>(R.id.tv_notice_url)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val down_pb_ll= view.findViewById<LinearLayout>(R.id.down_pb_ll)
        val pb_down= view.findViewById<ProgressBar>(R.id.pb_down)
        val tv_down= view.findViewById<TextView>(R.id.tv_down)
        val tvSure = view.findViewById<TextView>(R.id.tv_sure)
        tv_notice_content.text = noticeContent
        if(isForce){
            tvCancel.visibility=View.GONE
        }
        tv_notice_content.movementMethod = LinkMovementMethod.getInstance()
        tvSure.setOnClickListener(AppVersionClickListener(down_pb_ll,pb_down,listener,tv_down))
        tvCancel.setOnClickListener(listeners.DialogClickListener(10,listener,this))
        setContentView(view)
        setFullScreenWidth()
    }









    interface OnClickListener{
        fun cancel()
        fun ok(tv_down: TextView, pb_down: ProgressBar)
    }

}
