/*
 * A loading dialog. Every constructor inflates the same content layout, caches its message text
 * view and turns off closing by back press or outside touch. Callers can change the message text
 * while it shows. The cancel overloads close the dialog first and then show a toast, styled by
 * RxCancelType.
 */
package com.galdalio.clash.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galdalio.clash.R
import com.galdalio.clash.view.RxToast

class RxDialogShapeLoading : RxDialog {

    lateinit var dialogContentView: View
    lateinit var dialogMsgTv: TextView

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        initView(context)
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        initView(context)
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Activity) : super(context) {
        initView(context)
    }

    constructor(context: Context, alpha: Float, gravity: Int) : super(context, alpha, gravity) {
        initView(context)
    }

    /**
     * Each constructor calls this after the superclass is built, so both lateinit fields are set
     * once construction ends. Calling it again replaces the content view and the cached text view.
     */
    fun initView(context: Context) {
        //加载布局
        dialogContentView = LayoutInflater.from(context).inflate(R.layout.dialog_shape_loading_view, null)
        dialogMsgTv = dialogContentView.findViewById(R.id.tv_dialog_msg)
        setContentView(dialogContentView)
        //是否可以取消，是否可以点击空白区域消失
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    enum class RxCancelType {
        normal,
        error,
        success,
        info,
    }

    /**
     * Cancels first, then reports. A null message throws at !! after the dialog is already gone.
     * A null code acts like normal.
     */
    fun cancel(code: RxCancelType?, message: String?) {
        this.cancel()
        when (code) {
            RxCancelType.normal ->
                RxToast.normal(message!!)
            RxCancelType.success ->
                RxToast.success(message!!)
            RxCancelType.error ->
                RxToast.error(message!!)
            RxCancelType.info ->
                RxToast.info(message!!)
            null ->
                RxToast.normal(message!!)
        }
    }

    /**
     * Closes the dialog, then shows a normal toast. A null message throws at !! after the dialog
     * is already closed.
     */
    fun cancel(message: String?) {
        this.cancel()
        RxToast.normal(message!!)
    }

    /**
     * setLoadingText and setMessage both make the text view visible before setting its text. They
     * differ only in that this one accepts null and any CharSequence.
     */
    fun setLoadingText(text: CharSequence?) {
        dialogMsgTv.visibility = View.VISIBLE;
        dialogMsgTv.text = text
    }

    fun setMessage(msg: String) {
        dialogMsgTv.visibility = View.VISIBLE;
        dialogMsgTv.text = msg
    }
}
