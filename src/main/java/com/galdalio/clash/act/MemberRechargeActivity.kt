/*
 * Lists recharge plans, places an order for the chosen one and sends the user to its pay page in a
 * browser, then checks the result when the user comes back. Plan loading, ordering, the payment
 * query and the account refresh all go through the view model and come back through httpLoading,
 * httpSuccess and httpFailure, keyed by request type. outTradeNo ties the order to the later
 * query: it is set from the PAY answer and cleared only once the query reports payment. A
 * confirmed payment starts a login check, and its answer stores the new expiry in MMKV.
 */
package com.galdalio.clash.act

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.handlers.RechargeClickListener
import app.ui.handlers.StripeFactory
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.entity.CheckLoginRsp
import com.galdalio.clash.fragment.recharge.RechargeViewModel
import com.galdalio.clash.fragment.recharge.adapter.RechargeListAdapter
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.Grade
import com.galdalio.clash.net.http.entity.NormalMessageRsp
import com.galdalio.clash.net.http.entity.PayRsp
import com.galdalio.clash.net.http.entity.RechargeInfoRsp
import com.galdalio.clash.view.RxToast

/**
 *  @description： 会员充值：套餐列表，选中后下单并打开支付页，返回时查询支付结果
 */
class MemberRechargeActivity : BaseActivity() {

    lateinit var viewModel: RechargeViewModel
    lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var rechargeListAdapter: RechargeListAdapter
    /**
     * The plan the user tapped last. A pull to refresh clears it because the list is replaced.
     */
    var selectedGrade: Grade? = null
    /** The order of the last PAY; its status is queried when the user comes back from paying. */
    var outTradeNo: String = ""
    /** The Stripe client and the client secret of the payment startCheckout confirms. */
    val stripe by lazy(StripeFactory(this))
    var clientSecret: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_recharge)
        showTitleBar(getString(R.string.recharge))
        setMoreBar(getString(R.string.expenses_record), RechargeClickListener(this, 3))
        viewModel = ViewModelProvider(this)[RechargeViewModel::class.java]
        observe(this, viewModel)
        swipeLayout = findViewById(R.id.swipeLayout)
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189))
        swipeLayout.setOnRefreshListener { selectedGrade = null; loadPlans() }
        val rechargeListRv = findViewById<RecyclerView>(R.id.rv_recharge_list)
        rechargeListRv.layoutManager = LinearLayoutManager(this)
        rechargeListAdapter = RechargeListAdapter(R.layout.recharge_list_item_layout)
        rechargeListAdapter.animationEnable = false
        rechargeListRv.adapter = rechargeListAdapter
        rechargeListAdapter.setOnItemClickListener { _, _, position ->
            selectedGrade = rechargeListAdapter.data[position]
            // For a plan with amount 30 the button reads the PayNow text, a space, 30, and then
            // the Yuan text with every "$" removed.
            findViewById<TextView>(R.id.tv_pay).text =
                "${getString(R.string.PayNow)} ${selectedGrade?.amount}${getString(R.string.Yuan).replace("$", "")}"
        }
        findViewById<TextView>(R.id.tv_pay).setOnClickListener(RechargeClickListener(this, 6))
        loadPlans()
    }

    /**
     * The username and token fall back to empty strings, while a missing user id ends in an
     * exception from the non-null assertion.
     */
    private fun loadPlans() {
        val mmkv = MMKV.defaultMMKV()
        viewModel.getPhRechargeInfo(
            mmkv.decodeString("remember_username", "")!!, mmkv.decodeString("ph_token", "")!!,
            mmkv.decodeString("user_id")!!
        )
    }

    override fun onRestart() {
        super.onRestart()
        // Back from the pay page: ask the server whether the order was paid.
        if (outTradeNo.isNotEmpty()) {
            // outTradeNo is cleared only after a confirmed payment, so every return to this screen
            // queries the same order again until the server confirms it.
            viewModel.webPayStatus(outTradeNo)
        }
    }

    override fun httpLoading(httpStatus: HttpStatus.Loading) {
        when (httpStatus.reqType) {
            HttpReqType.GET_RECHARGE_INFO -> swipeLayout.isRefreshing = true
            HttpReqType.PAY -> showLoading(getString(R.string.GeneratingOrder), this)
            HttpReqType.WEBPAYQUERY -> showLoading(getString(R.string.QueryingPaymentResult), this)
            else -> {}
        }
    }

    override fun httpSuccess(httpStatus: HttpStatus.Success) {
        when (httpStatus.reqType) {
            HttpReqType.GET_RECHARGE_INFO -> {
                swipeLayout.isRefreshing = false
                val rsp = httpStatus.rsp as RechargeInfoRsp
                // Any code other than "1000" is shown as an error and leaves the current list
                // untouched. For code 2001 with message "busy" the toast reads "2001:busy", and a
                // blank message falls back to the failure text with the code in parentheses.
                if (rsp.code != "1000") {
                    RxToast.error(rsp.message?.takeIf { it.isNotBlank() }?.let { "${rsp.code}:$it" }
                        ?: "${getString(R.string.FailedRechargeList)}（${rsp.code}）")
                    return
                }
                rechargeListAdapter.setList(rsp.data?.grade)
            }
            HttpReqType.PAY -> {
                hideLoading()
                val payRsp = httpStatus.rsp as PayRsp
                val trade = payRsp.data
                // An order without outTradeNo is treated as failed, since the later payment query
                // needs that number.
                if (payRsp.code != "1000" || trade?.outTradeNo == null) {
                    RxToast.error(payRsp.message?.takeIf { it.isNotBlank() }?.let { "${payRsp.code}:$it" }
                        ?: "${getString(R.string.OrderGenerationFailed)}（${payRsp.code}）")
                    return
                }
                outTradeNo = trade.outTradeNo
                // The pay page opens outside the app, and onRestart runs when the user returns
                // from it.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(trade.payUrl)))
            }
            HttpReqType.WEBPAYQUERY -> {
                hideLoading()
                val payResult = httpStatus.rsp as NormalMessageRsp
                if (payResult.code == "1000") {
                    outTradeNo = ""
                    RxToast.success(getString(R.string.upUser))
                    // The login check refreshes the stored expiry, and its answer is handled in
                    // the CHECK_LOGIN branch.
                    viewModel.checkLogin()
                } else {
                    RxToast.error(getString(R.string.paymentFound))
                }
            }
            HttpReqType.CHECK_LOGIN -> {
                // Paid: the new expiry is stored where the home and setting screens read it.
                val result = httpStatus.rsp
                // A missing expired flag is stored as true, meaning not a member, and a missing
                // expiry time is stored as 0.
                if (result is CheckLoginRsp && result.code == 0) {
                    val mmkv = MMKV.defaultMMKV()
                    mmkv.encode("expired", result.data?.expired ?: true)
                    mmkv.encode("vpn_valid_period", result.data?.vpnExpireTime ?: 0L)
                }
            }
            else -> {}
        }
    }

    override fun httpFailure(httpStatus: HttpStatus.Failure) {
        // Every failure closes the loading dialog, including request types that never opened one.
        hideLoading()
        when (httpStatus.reqType) {
            HttpReqType.GET_RECHARGE_INFO -> {
                swipeLayout.isRefreshing = false
                RxToast.error(getString(R.string.DataError))
            }
            HttpReqType.PAY -> RxToast.error(getString(R.string.DataPayNumber))
            HttpReqType.WEBPAYQUERY -> RxToast.error(getString(R.string.paymentResultsFailed))
            else -> {}
        }
    }
}
