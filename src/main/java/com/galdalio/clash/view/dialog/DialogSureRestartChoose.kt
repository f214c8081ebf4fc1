/*
 * Builds a non-cancelable, full-width confirmation dialog with a title and two buttons, all wired
 * in every constructor through initView. but_try sends index 0 and but_cancel sends index 1 to
 * SureRestartClickListener. onTryListener is lateinit, so it must be set with
 * setOnTryButtonListener before it is read, or the read throws
 * UninitializedPropertyAccessException.
 */
package com.galdalio.clash.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galdalio.clash.R

open class DialogSureRestartChoose : RxDialog {
    interface OnTryButtonListener {
        fun tryButton()
        fun cancel()

    }

    lateinit var titleView: TextView
        private set
    lateinit var but_try: TextView
        private set
    lateinit var but_cancel: TextView
        private set
    lateinit var domainRecyclerView: RecyclerView
        private set
    lateinit var onTryListener: OnTryButtonListener


    constructor(context: Context?, themeResId: Int) : super(context!!, themeResId) {
        initView()
    }

    constructor(
        context: Context?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context!!, cancelable, cancelListener) {
        initView()
    }

    constructor(context: Context?) : super(context!!) {
        initView()
    }

    constructor(context: Activity?) : super(context!!) {
        initView()
    }

    constructor(context: Context?, alpha: Float, gravity: Int) : super(context, alpha, gravity) {
        initView()
    }

    fun initView(){
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_app_restart_choose, null)
        titleView = view.findViewById(R.id.tv_title)
        but_try = view.findViewById(R.id.but_try)
        but_cancel = view.findViewById(R.id.but_cancel)
        but_try.setOnClickListener(
            SureRestartClickListener(
                this,
                0
            )
        )
        but_cancel.setOnClickListener(
            SureRestartClickListener(
                this,
                1
            )
        )
        setContentView(view)
        // Back press and outside taps cannot close the dialog; only code can dismiss it.
        setCancelable(false)
        // Width fills the screen while height wraps the content; window is null-checked, so if
        // there is no window this step is skipped.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setOnTryButtonListener(listener: OnTryButtonListener) {
        this.onTryListener = listener
    }

}
