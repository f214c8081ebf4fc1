/*
 * Builds a non-cancelable, full-width dialog that lists router hosts saved in MMKV, highlights the
 * one matching the saved current host, and offers two buttons. Every constructor runs initView, so
 * the views, the adapter binding and the list data are ready once construction ends. but_try sends
 * index 0 and but_cancel sends index 1 to DoMainClickListener. onTryListener is lateinit, so
 * reading it before setOnTryButtonListener throws UninitializedPropertyAccessException.
 */
package com.galdalio.clash.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ListenerAdapter
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.entity.DomainItemBean
import com.galdalio.clash.view.adapter.DomainListAdapter

open class DialogDoMainChoose : RxDialog {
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
    /**
     * Created during property initialization, before any constructor body runs, so initView can
     * attach it to the RecyclerView.
     */
    var domainListAdapter = DomainListAdapter(R.layout.domain_list_item_layout)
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
        // Inflated with a null parent, so the root's layout params are dropped and the window size
        // is set by the setLayout call below instead.
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_domain_choose, null)
        titleView = view.findViewById(R.id.tv_title)
        but_try = view.findViewById(R.id.but_try)
        but_cancel = view.findViewById(R.id.but_cancel)
        domainRecyclerView = view.findViewById(R.id.domian_list)
        but_try.setOnClickListener(
            DoMainClickListener(
                this,
                0
            )
        )
        but_cancel.setOnClickListener(
            DoMainClickListener(
                this,
                1
            )
        )
        domainRecyclerView.layoutManager = LinearLayoutManager(context)
        domainRecyclerView.adapter = domainListAdapter
        // A row click switches current_host (and the subscription address) to the row's host.
        domainListAdapter.setOnItemClickListener(ListenerAdapter(this, 15))
        setContentView(view)
        // Back press and outside taps do not dismiss the dialog; it closes only from code.
        setCancelable(false)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A missing key yields the empty default set, so the adapter gets an empty list; only a
        // null result skips the block below.
        val routerHosts = MMKV.defaultMMKV().decodeStringSet("router_host", setOf<String>())
        val data = routerHosts?.mapIndexed { _, s ->
            DomainItemBean(
                s,
            )
        }
        if (data != null) {
            domainListAdapter.setNewInstance(data.toMutableList())
            // Select the entry whose address matches the saved current host
            var position=0
            val host = MMKV.defaultMMKV().decodeString("current_host","")
            // The position counts every entry, so the chosen index lines up with the adapter row:
            // with hosts a, b and c and current_host b, selectedPosition becomes 1. If nothing
            // matches, the adapter keeps its own default.
            data.forEach {
                if (it.address==host){
                    domainListAdapter.selectedPosition=position
                }
                position++
            }
            // Needed because selectedPosition changed after setNewInstance, so the rows must
            // redraw to show the highlight.
            domainListAdapter.notifyDataSetChanged();
        }

    }

    fun setOnTryButtonListener(listener: OnTryButtonListener) {
        this.onTryListener = listener
    }

    interface OnListItemListener {
        fun listItemClick()
    }
}
