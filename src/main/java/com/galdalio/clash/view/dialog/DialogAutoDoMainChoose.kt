/*
 * Builds a non-cancelable dialog with a title, a RecyclerView for domains, and try and cancel
 * buttons, all inflated in initView, which every constructor calls. The two buttons share
 * AutoDoMainClickListener with indexes 0 and 1, and callers supply behaviour through
 * setOnTryButtonListener. initView also reads the stored current host and the router host set from
 * the default MMKV instance.
 */
package com.galdalio.clash.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R

open class DialogAutoDoMainChoose : RxDialog {


    companion object {

        const val DEFAULT_FLAG = 0

    }

    lateinit var titleView: TextView
    var domainFinishSet : MutableSet<String> = mutableSetOf<String>()

    lateinit var but_try: TextView
    lateinit var domainRecyclerView: RecyclerView
    lateinit var but_cancel: TextView

    /**
     * Both listener fields are lateinit, so reading either before assignment throws
     * UninitializedPropertyAccessException. Only onTryListener has a setter here.
     */
    lateinit var onTryListener: OnTryButtonListener
    lateinit var onDomainListItemListener: OnListItemListener

    /**
     * Every constructor forces the context non-null with !!, except the alpha and gravity one,
     * which passes it to super unchanged.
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
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_domain_choose, null)
        titleView = view.findViewById(R.id.tv_title)
        but_try = view.findViewById(R.id.but_try)
        but_cancel = view.findViewById(R.id.but_cancel)
        domainRecyclerView= view.findViewById(R.id.domian_list)
        but_try.setOnClickListener(AutoDoMainClickListener(this, 0))
        but_cancel.setOnClickListener(AutoDoMainClickListener(this, 1))

        setContentView(view)
        setCancelable(false)



        // Stretches the window to the screen width while its height follows the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // defaultMMKV needs MMKV to have been initialized for the process first. The decode calls
        // fall back to the given defaults when a key is absent.
        val  mmkv: MMKV = MMKV.defaultMMKV()

        mmkv.decodeString("current_host","https://service.example")
        mmkv.decodeStringSet("router_host", HashSet<String>())

    }

    /**
     * 只设置了[OnTryButtonListener.tryButton]和[OnTryButtonListener.cancel]
     * @see OnTryButtonListener
     */
    fun setOnTryButtonListener(listener: OnTryButtonListener) {
        this.onTryListener = listener
    }


    interface OnTryButtonListener {

        fun tryButton()

        fun cancel()

    }

    interface OnListItemListener {

        fun listItemClick()

    }


}
