/*
 * Shows a non-cancelable terms dialog whose text carries two tappable ranges, each opening
 * AgreementAndPrivacyActivity with a different "agreement" extra. Every constructor calls
 * initView, which inflates the layout, binds the TextViews, attaches the spans and wires the agree
 * and cancel buttons before setting the content view. Both listener fields are lateinit and are
 * assigned by their setters.
 */
package com.galdalio.clash.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galdalio.clash.R
import com.galdalio.clash.act.AgreementAndPrivacyActivity
import com.galdalio.clash.act.MyClickableSpan

open class DialogAgreementPrivacyChoose : RxDialog {



    companion object {

        const val DEFAULT_FLAG = 0

    }

    lateinit var titleView: TextView
    lateinit var but_agree: TextView
    lateinit var but_cancel: TextView
    lateinit var dialog_agreement_info: TextView


    lateinit var onTryListener: OnTryButtonListener
    lateinit var listItemListener: OnListItemListener

    /**
     * The first four constructors force the context non-null with !!, so a null context throws
     * NullPointerException before initView runs.
     */
    constructor(context: Context?, themeResId: Int) : super(context!!, themeResId) {
        initView()
    }

    constructor(context: Context?, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context!!, cancelable, cancelListener) {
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


fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_agreement_privacy_choose, null)
        titleView = view.findViewById(R.id.tv_title)
        but_agree = view.findViewById(R.id.but_agree)
        but_cancel = view.findViewById(R.id.but_cancel)
        dialog_agreement_info = view.findViewById(R.id.dialog_agreement_info)
    // Offsets index the AgreeAgreement2 string with exclusive ends: 9..15 covers indexes 9 to 14,
    // six characters, and 16..22 the next six. They must follow any change to the string, or
    // setSpan throws IndexOutOfBoundsException.
    val userStart = 9
    val userEnd = 15
    val privacyStart = 16
    val privacyEnd = 22
    val infoView = dialog_agreement_info
    val builder = SpannableStringBuilder(context.resources.getString(R.string.AgreeAgreement2))

    // On tap, a background span highlights the tapped range, the builder is set on the view again
    // to show it, then the activity starts.
    builder.setSpan(object : MyClickableSpan() {
        override fun onClick(view: View) {
            val span = BackgroundColorSpan(Color.parseColor("#4072FE"))
            builder.setSpan(span, userStart, userEnd,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                infoView.text = builder

            val intent = Intent(context, AgreementAndPrivacyActivity::class.java)
            intent.putExtra("agreement","privacy_agreement")
            context.startActivity(intent)


        }
    }, userStart, userEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    builder.setSpan(object : MyClickableSpan() {
        override fun onClick(view: View) {
            val span = BackgroundColorSpan(Color.parseColor("#4072FE"))
            builder.setSpan(span, privacyStart, privacyEnd,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                infoView.text = builder

            val intent = Intent(context, AgreementAndPrivacyActivity::class.java)
            intent.putExtra("agreement","user_agreement")
            context.startActivity(intent)
        }
    }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

    infoView.text = builder
    // Without LinkMovementMethod, taps never reach the clickable spans, so onClick would not fire.
    infoView.movementMethod = LinkMovementMethod.getInstance()


    // Both buttons share one listener class, told apart only by the index 0 or 1.
    but_agree.setOnClickListener(AgreementPrivacyClickListener(this, 0))
    but_cancel.setOnClickListener(AgreementPrivacyClickListener(this, 1))


        setContentView(view)
        // Back presses and outside touches do not close the dialog, so the buttons are the only
        // way out.
        setCancelable(false)



        // Stretches the window to the screen width while its height follows the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    /**
     * 只设置了[OnListItemListener.listItemClick]
     * @see OnListItemListener
     */
    fun setOnListItemListener(listener: OnListItemListener) {
        this.listItemListener = listener
    }

    /**
     * 只设置了[OnTryButtonListener.agree]和[OnTryButtonListener.cancel]
     * @see OnTryButtonListener
     */
    fun setOnTryButtonListener(listener: OnTryButtonListener) {
        this.onTryListener = listener
    }


    interface OnTryButtonListener {

        fun agree()

        fun cancel()

    }

    interface OnListItemListener {

        fun listItemClick()

    }


}
