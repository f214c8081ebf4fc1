/*
 * Shows a withdrawal screen. On creation it inflates the layout, binds the account, amount and
 * available-amount views, and gets ZFBTXAtyVM. The view model's status data is observed through
 * WithdrawStatusHandler. Data is requested for the stored phone number. The withdraw button is
 * handed to WithdrawClickListener. Both the handler and the listener receive this activity and the
 * view model.
 */
package com.galdalio.clash.act

import callbacks.StatusObserverAdapter
import callbacks.WithdrawClickListener
import callbacks.WithdrawStatusHandler

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.view.dialog.RxDialogShapeLoading

class ZFBTXActivity : BaseActivity() {
    var requesting: Boolean = false
    var account: String = ""
    var amount: String = ""
    var pendingStatus: String? = null
    /**
     * These are assigned in onCreate, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var etZfbAccount: EditText
    lateinit var etTixianAmount: EditText
    lateinit var tvCanRewardAmount: TextView
    var loadingDialog: RxDialogShapeLoading? = null


    /**
     * Accepts a positive decimal with no leading zero: "12" and "12.5" match, while "0.5", "05"
     * and "12." do not.
     */
    fun isNumber(str: String) : Boolean{
        val regex = "^[1-9]\\d*(\\.[0-9]+)?$".toRegex()
        return str.matches(regex)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_zfbtx)
        showTitleBar("现金奖励提现")
        // Scoped to this activity, so the observer and the click listener share one view model
        // instance.
        val viewModel =
            ViewModelProvider(this).get(ZFBTXAtyVM::class.java)
        viewModel.statusData.observe(
            this,
            StatusObserverAdapter(WithdrawStatusHandler(this, viewModel))
        )

        etZfbAccount = findViewById(R.id.et_zfb_account)
        tvCanRewardAmount = findViewById(R.id.tv_can_reward_amount)


        etTixianAmount = findViewById(R.id.et_tixian_amount)
        // decodeString yields null when the key is absent, and then no data request is made.
        val phone = MMKV.defaultMMKV().decodeString("remember_username")
        phone?.let { viewModel.appDataInfo(it) }

        findViewById<View>(R.id.btn_tixian).setOnClickListener(
            WithdrawClickListener(
                this,
                viewModel
            )
        )
    }


}
