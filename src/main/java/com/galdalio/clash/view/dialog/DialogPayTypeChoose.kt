/*
 * Builds a dialog of payment options in which eight tappable views each hand a fixed index from 0
 * to 7 to PayTypeClickListener, so one listener class can tell the taps apart. Every constructor
 * runs initView, which inflates the layout, hides the title and wires the clicks. setTitle can
 * then show or hide the title. onPayTypeCheckedListener has no setter here and must be assigned
 * directly before it is read.
 */
package com.galdalio.clash.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galdalio.clash.R

open class DialogPayTypeChoose : RxDialog {
    interface OnPayTypeCheckedListener {
        fun onPayTypeChecked(payType: String)
    }

    lateinit var titleView: TextView
        private set
    lateinit var rg_pay_type: LinearLayout
        private set
    lateinit var rb_wxpay: View
        private set
    lateinit var rb_alipay: View
        private set
    lateinit var rb_typay: View
        private set
    lateinit var rb_alipay_app: View
        private set
    lateinit var onPayTypeCheckedListener: OnPayTypeCheckedListener

    /**
     * Starts empty, so the title stays hidden until setTitle receives non-blank text.
     */
    private var titleText: String = ""

    /**
     * Relies on titleView, which initView assigns during construction. Blank includes whitespace,
     * so setTitle("  ") hides the title rather than showing spaces.
     */
    fun setTitle(titleStr: String) {
        titleText = titleStr
        if(titleStr.isBlank()){
            titleView.visibility=View.GONE
        }else{
            titleView.visibility=View.VISIBLE
            titleView.text=titleText
        }
    }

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
            LayoutInflater.from(context).inflate(R.layout.dialog_pay_type_choose, null)
        titleView = view.findViewById(R.id.tv_title)
        rg_pay_type = view.findViewById(R.id.rg_pay_type)
        rb_alipay = view.findViewById(R.id.rb_alipay)
        rb_typay = view.findViewById(R.id.rb_typay)
        rb_alipay_app = view.findViewById(R.id.rb_alipay_app)
        rb_wxpay = view.findViewById(R.id.rb_wxpay)
        // titleText is still empty here on every constructor path, so this check always hides the
        // title at construction.
        if (titleText.isBlank()){
            titleView.visibility=View.GONE
        }
        setContentView(view)
        rb_alipay_app.setOnClickListener(PayTypeClickListener(this, 0))
        rb_alipay.setOnClickListener(PayTypeClickListener(this, 1))
        rb_wxpay.setOnClickListener(PayTypeClickListener(this, 2))
        rb_typay.setOnClickListener(PayTypeClickListener(this, 3))

        // Indices 4 to 6 go to image views and index 7 goes to the whole link row, so a tap
        // anywhere in that row triggers it.
        view.findViewById<ImageView>(R.id.iv_bilai_zfb).setOnClickListener(PayTypeClickListener(this, 4))
        view.findViewById<ImageView>(R.id.iv_bilai_wx).setOnClickListener(PayTypeClickListener(this, 5))
        view.findViewById<ImageView>(R.id.iv_bilai_jd).setOnClickListener(PayTypeClickListener(this, 6))
        view.findViewById<LinearLayout>(R.id.ll_bilai_url).setOnClickListener(PayTypeClickListener(this, 7))
    }

}
