/*
 * Shows a two-row chooser for phone or email. The rows share BandClickListener with indexes 0 and
 * 1, and the choice goes back to the caller through OnBandClickListener.
 */
package com.galdalio.clash.view.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.galdalio.clash.R

/**
 * Only silences the lint warning about static fields holding a context.
 */
@SuppressLint("StaticFieldLeak")
class DialogBandChoose(context: Activity?) : RxDialog(context!!) {

    companion object {

        const val DEFAULT_FLAG = 0

    }



    /**
     * This field is lateinit, so setOnBandClickListener must run before anything reads it.
     */
    lateinit var listener: OnBandClickListener


    init {
        val view = LayoutInflater.from(this.context).inflate(R.layout.dialog_band_choose, null)
        val ll_band_phone = view.findViewById<LinearLayout>(R.id.ll_band_phone)
        val ll_band_email = view.findViewById<LinearLayout>(R.id.ll_band_email)
        ll_band_phone.setOnClickListener(BandClickListener(this,0))
        ll_band_email.setOnClickListener(BandClickListener(this,1))
        setContentView(view)
    }

    /**
     * 只设置了[onBandClick]
     * @see OnBandClickListener
     */
    fun setOnBandClickListener(listener: OnBandClickListener) {
        this.listener = listener
    }


    interface OnBandClickListener{

        fun onBandClick(isPhone:Boolean)

    }



}
