/*
 * Shows the progress layout and sets its bar to indeterminate, then calls the optional ok callback
 * with the text view and bar. A null listener still shows the layout.
 */
package com.galdalio.clash.view.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class AppVersionClickListener(
    private val layout: LinearLayout,
    private val progressBar: ProgressBar,
    private val listener: DialogAppVersion.OnClickListener?,
    private val textView: TextView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        layout.visibility = View.VISIBLE
        progressBar.isIndeterminate = true
        listener?.ok(textView, progressBar)
    }
}
