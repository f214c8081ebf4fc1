/*
 * Runs the recharge screen: a pull-to-refresh list of grades, a point-card balance with a switch,
 * and a pay button, all built inside the container that init receives. When the activity is
 * created it reads the username, token and user id from MMKV and asks RechargeViewModel for the
 * recharge info and the point-card balance. The overrides httpLoading, httpSuccess and httpFailure
 * each switch on the request type of an HttpStatus: loading shows dialogs or spinners, success
 * fills views or starts a payment path (web page, QR dialog, external URL or Stripe), and failure
 * picks a toast. Every confirmed payment ends in viewModel.checkLogin, whose success stores expiry
 * values in MMKV and refreshes the expiry date on UIMainActivity.
 */
package com.galdalio.clash.fragment.recharge

import callbacks.HostLookupCallback
import app.ui.handlers.DialogDismissClickListener
import checkedchange.CheckedChangeListener
import app.ui.handlers.RefreshListener
import rechargelisteners.RechargeClickListener
import rechargelisteners.RechargeItemClickListener

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.orhanobut.logger.Logger
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.act.SplashHelper
import com.galdalio.clash.entity.CheckLoginRsp
import com.galdalio.clash.entity.PayUploadParamData
import com.galdalio.clash.fragment.BaseFragment
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.fragment.recharge.adapter.RechargeListAdapter
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.BiLaiPayStatusRsp
import com.galdalio.clash.net.http.entity.Grade
import com.galdalio.clash.net.http.entity.NormalMessageRsp
import com.galdalio.clash.net.http.entity.NormalRsp
import com.galdalio.clash.net.http.entity.PayRsp
import com.galdalio.clash.net.http.entity.QRPayRsp
import com.galdalio.clash.net.http.entity.QRPayStatusRsp
import com.galdalio.clash.net.http.entity.RechargeInfoRsp
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.dialog.DialogDoMainChoose
import com.galdalio.clash.view.dialog.RxDialogShapeLoading
import com.galdalio.clash.webview.BZYWebViewActivity

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Most view fields are lateinit and are set only in init, so init must run before any HTTP
 * callback touches them, or Kotlin throws UninitializedPropertyAccessException.
 */
class RechargeFragment : BaseFragment() {
    /**
     * Obtained through ViewModelProvider with this fragment as owner, so the same
     * RechargeViewModel instance survives configuration changes of the fragment.
     */
    lateinit var viewModel: RechargeViewModel
    private lateinit var rechargeListRv: RecyclerView
    /**
     * Disabled while the balance loads, and reset to unchecked after every balance success or
     * failure.
     */
    lateinit var pointCardSurplusSwitch: Switch
    private lateinit var pointLoadingPb: ProgressBar
    private lateinit var pointTv: TextView
    lateinit var payTv: TextView
    var currentGrade: Grade? = null
    /**
     * Created lazily by showLoading on first use and then reused for every later loading text;
     * dismissLoading and httpFailure cancel it but keep the instance.
     */
    private var rxDialogShapeLoading: RxDialogShapeLoading? = null
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var payButton: TextView
    private var payDialog: MaterialDialog? = null
    /**
     * hideLoading acts on this dialog, not on rxDialogShapeLoading, so the two loading dialogs are
     * closed by different methods.
     */
    var baseLoading: RxDialogShapeLoading? = null
    /**
     * Closed when the recharge info arrives with a success code.
     */
    var dialogDoMainChoose: DialogDoMainChoose? = null

    /**
     * Balance as text; reset to "0" when the balance request returns a non-success code.
     */
    var pointCardSurplus = "0"
    val payType = "1" // 1为支付宝，其他为微信
    private val wxOutTradeNo = "" // 微信订单号


    /**
     * The title bar parts are made visible and given click listeners first; the layout is then
     * inflated, its views looked up and wired, and it is added to the container only as the last
     * step.
     */
    override fun init(titleBarRl: RelativeLayout, backIv: ImageView, moreTv: TextView, titleTv: TextView, container: FrameLayout) {
        titleBarRl.visibility = View.VISIBLE
        backIv.visibility = View.VISIBLE
        moreTv.visibility = View.VISIBLE
        titleTv.visibility = View.VISIBLE
        moreTv.setOnClickListener(RechargeClickListener(this@RechargeFragment, 0))
        backIv.setOnClickListener(RechargeClickListener(this@RechargeFragment, 1))
        titleTv.text = resources.getString(R.string.recharge)
        moreTv.text = resources.getString(R.string.expenses_record)
        // Inflated with the application context and no parent, so the views use the application
        // theme rather than the activity's and the XML root layout params are dropped; addView
        // below gives the root FrameLayout's default MATCH_PARENT params.
        val view = View.inflate(CommonUtils.getApp(), R.layout.fragment_recharge_new, null)
        payButton = view.findViewById(R.id.tv_pay)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        // payButton and payTv are looked up by the same id, tv_pay, so both refer to one view.
        payTv = view.findViewById(R.id.tv_pay)
        payTv.text = resources.getString(R.string.PayNow)
        // Sets the colour of the pull-to-refresh spinner.
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189))
        swipeLayout.setOnRefreshListener(RefreshListener(this@RechargeFragment, 8))

        rechargeListRv = view.findViewById(R.id.rv_recharge_list)
        pointLoadingPb = view.findViewById(R.id.pb_point_loading)
        pointTv = view.findViewById(R.id.tv_point)
        pointCardSurplusSwitch = view.findViewById(R.id.switch_balance)

        // Setting isChecked from code also fires this listener, so the resets to unchecked in
        // httpSuccess and httpFailure reach it as well.
        pointCardSurplusSwitch.setOnCheckedChangeListener(CheckedChangeListener(this@RechargeFragment))
        payTv.setOnClickListener(RechargeClickListener(this@RechargeFragment, 6))
        container.addView(view)
    }

    companion object {
        /**
         * Passed to startActivityForResult in goWebPay and matched in onActivityResult.
         */
        const val REQUEST_CODE_PAY_WEB_VIEW_ACTIVITY: Int = 1000
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this)[RechargeViewModel::class.java]
        // Username and token fall back to empty strings, while user_id has no default, so a user
        // id must already be stored in MMKV or the !! throws when the screen opens.
        val username = MMKV.defaultMMKV().decodeString("remember_username", "")!!
        val token = MMKV.defaultMMKV().decodeString("ph_token", "")!!
        val userId = MMKV.defaultMMKV().decodeString("user_id")!!
        // Both requests start right away; their loading states show the refresh spinner and the
        // balance spinner.
        viewModel.getPhRechargeInfo(username, token, userId)
        viewModel.getPointCardSurplus(username, token)
        observe(this@RechargeFragment, viewModel)
    }

    // BaseQuickAdapter.data 的 setter 是 internal 的
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun httpSuccess(httpStatus: HttpStatus.Success) {
        // Every branch casts rsp to the type it expects, so a response of another type throws
        // ClassCastException. Success codes differ by request: the string "1000" for most, the
        // integer 1000 for QRPAY, QRPAYSTATU and BILAIPAYSTATUS, and 0 for CHECK_LOGIN.
        when (httpStatus.reqType) {
            HttpReqType.GET_POINTCARD_SURPLUS -> {
                Logger.d("获取点卡余额请求成功")
                // The balance spinner started in httpLoading is hidden and the text shown again,
                // whatever code came back.
                pointLoadingPb.visibility = View.GONE
                pointTv.visibility = View.VISIBLE
                if (pointCardSurplusSwitch.isChecked) {
                    pointCardSurplusSwitch.isChecked = false
                }
                val normalRsp = httpStatus.rsp as NormalRsp
                // A non-success code turns the balance text into a retry link and sets the balance
                // to "0".
                if (normalRsp.code != "1000") {
                    pointTv.text = resources.getString(R.string.retry)
                    pointCardSurplus = "0"
                    pointTv.setTextColor(resources.getColor(R.color.white_50))
                    pointTv.setOnClickListener(RechargeClickListener(this@RechargeFragment, 3))
                    return
                }
                pointCardSurplus = "${normalRsp.data}"
                // The switch is enabled only for a balance above zero, e.g. "5" or "0.5" enables it
                // and "0", an empty or a missing balance keeps it disabled.
                pointCardSurplusSwitch.isEnabled = (pointCardSurplus.toDoubleOrNull() ?: 0.0) > 0
                pointTv.setTextColor(resources.getColor(R.color.white))
                // Shows the raw data, e.g. "5" gives "RemainingPoints: 5", and null or empty data
                // shows "0.00".
                pointTv.text = "${resources.getString(R.string.RemainingPoints)}: ${normalRsp.data?.takeIf{ it.isNotEmpty() } ?: "0.00"}"
            }

            HttpReqType.GET_RECHARGE_INFO -> {
                Logger.d("获取充值续费信息请求成功")
                dialogDoMainChoose?.dismiss()
                // Stops the refresh spinner that httpLoading started for this request.
                swipeLayout.isRefreshing = false
                val rechargeInfoRsp = httpStatus.rsp as RechargeInfoRsp
                if (rechargeInfoRsp.code != "1000") {
                    // With a non-blank message the toast reads code and message, e.g. code "2001"
                    // and message "busy" give "2001:busy"; otherwise it shows the
                    // FailedRechargeList text with the code in full-width brackets.
                    RxToast.error(rechargeInfoRsp.message?.takeIf { it.isNotBlank() }?.let { "${rechargeInfoRsp.code}:${rechargeInfoRsp.message}" }?:"${resources.getString(R.string.FailedRechargeList)}（${rechargeInfoRsp.code}）")
                    return
                }
                rechargeInfoRsp.data?.let { result ->
                   Logger.d("AAAAAAAAAAA:::"+result.grade)
                    result.grade?.let {grade ->
                        Logger.d("AAAAAAAAAAA:::"+grade+" size "+grade.size)
                        if (grade.size > 0) {
                            result.customizedProduct!!
                            //列表
                            val rechargeListAdapter = RechargeListAdapter(R.layout.recharge_list_item_layout)
                            rechargeListAdapter.animationEnable = false
                            rechargeListRv.layoutManager = LinearLayoutManager(CommonUtils.getApp())
                            // The data setter is internal to the adapter, so the list goes in
                            // through setList. An empty grade list leaves the previous adapter on
                            // screen.
                            rechargeListAdapter.setList(grade)
                            rechargeListRv.adapter = rechargeListAdapter
                            rechargeListAdapter.setOnItemClickListener(RechargeItemClickListener(this@RechargeFragment, rechargeListAdapter))
                        }
                    }
                }
            }

            HttpReqType.PAY -> {
                // Closes the loading dialog that httpLoading opened for PAY, before the code is
                // checked.
                dismissLoading()
                Logger.d("生成订单请求成功")
                val payRsp = httpStatus.rsp as PayRsp
                if (payRsp.code != "1000") {
                    RxToast.error(
                        if (!payRsp.message.isNullOrBlank()) "${payRsp.code}:${payRsp.message}"
                        else "${resources.getString(R.string.OrderGenerationFailed)}（${payRsp.code}）"
                    )
                    return
                }
                // A success response must carry data.outTradeNo, or the !! throws; the value stays
                // in the public outTradeNo field.
                outTradeNo = payRsp.data?.outTradeNo!!
                // A null payUrl becomes the text "null" through the template.
                val payUrl = "${payRsp.data?.payUrl}"

                val payMethod=payRsp.data?.payType
                // When the response names a payType, only the backup_payment_dialog opens, with
                // its back icon dismissing it, and no web page is started.
                payMethod?.let {
                    activity?.let { it1 ->
                        val dialog = MaterialDialog(it1)
                        dialog.cancelable(true)
                        dialog.cornerRadius(null, R.dimen.dp_10)
                        dialog.customView(R.layout.backup_payment_dialog, null, false, true, false, false)
                        dialog.getCustomView().findViewById<AppCompatImageView>(R.id.ivBack)
                            .setOnClickListener(DialogDismissClickListener(dialog, 6))
                        dialog.show()
                    }
                }
                Logger.e("支付url：" + payUrl)
                // Without other pay types the order is paid on the web pay page.
                if (payMethod == null) activity?.let { goWebPay(it, payUrl) }
            }

            HttpReqType.PURE_POINT_CARD_PAYMENT -> {
                Logger.d("纯点卡支付请求成功")
                // The balance is fetched again on every result of a point-card payment, before the
                // code is checked, since the payment may have changed it.
                val username = MMKV.defaultMMKV().decodeString("remember_username", "")!!
                val token = MMKV.defaultMMKV().decodeString("ph_token", "")!!
                viewModel.getPointCardSurplus(username, token)
                dismissLoading()
                val result = httpStatus.rsp as NormalMessageRsp
                if (result.code == "1000") {
                    RxToast.success(resources.getString(R.string.PointCardSuccessful))
                    Logger.d("点卡支付成功更新有效期")
                    // A successful point-card payment re-checks login so the new expiry is stored
                    // and shown.
                    viewModel.checkLogin()
                } else {
                    RxToast.error(
                        result.message?.takeIf { it.isNotBlank() }
                            ?.let { "${result.code}:${result.message}" }
                            ?: "${resources.getString(R.string.PointCardFailed)}（${result.code}）"
                    )
                }
            }

            HttpReqType.QRPAY -> {
                dismissLoading()
                val result = httpStatus.rsp as QRPayRsp
                // On success the order number is kept and a non-cancelable QR dialog is built; it
                // is kept in payDialog so a later successful status query can close it.
                if (result.code == 1000) {
                    val qrUrl = result.data?.code_url
                    outTradeNo = result.data?.outTradeNo!!
                    val activity = activity
                    if (activity != null) {
                        payDialog = MaterialDialog(activity).apply {
                            cancelable(false)
                            cornerRadius(null, R.dimen.dp_10)
                            customView(R.layout.qrpay_dialog_layout, null, false, true, false, false)
                            getCustomView().run {
                                // The note text depends on payType: "1" selects the
                                // qr_pay_note_zfb text, any other value the qr_pay_note_wx text.
                                if (payType == "1") {
                                    findViewById<TextView>(R.id.tv_qr_pay_note).setText(R.string.qr_pay_note_zfb)
                                } else {
                                    findViewById<TextView>(R.id.tv_qr_pay_note).setText(R.string.qr_pay_note_wx)
                                }
                                val ivQr = findViewById<ImageView>(R.id.iv_qr)
                                findViewById<TextView>(R.id.tv_pay_finish)
                                    .setOnClickListener(
                                        RechargeClickListener(
                                            this@RechargeFragment,
                                            4
                                        )
                                    )
                            }
                            show()
                        }
                    }
                } else {
                    RxToast.error(resources.getString(R.string.FailedPaymentQRCode))
                }
            }

            // QRPAYSTATU, WEBPAYQUERY and BILAIPAYSTATUS finish the same way: on success a toast,
            // closing payDialog and checkLogin; otherwise the paymentFound toast.
            HttpReqType.QRPAYSTATU -> {
                dismissLoading()
                val result = httpStatus.rsp as QRPayStatusRsp
                if (result.code == 1000) {
                    RxToast.success(getString(R.string.upUser))
                    payDialog?.dismiss()
                    viewModel.checkLogin()
                } else {
                    RxToast.error(resources.getString(R.string.paymentFound))
                }
            }

            HttpReqType.WEBPAYQUERY -> {
                dismissLoading()
                val payResult = httpStatus.rsp as NormalMessageRsp
                if (payResult.code == "1000") {
                    RxToast.success(getString(R.string.upUser))
                    payDialog?.dismiss()
                    viewModel.checkLogin()
                } else {
                    RxToast.error(resources.getString(R.string.paymentFound))
                }
            }

            HttpReqType.unionPay -> {
                // This branch closes no loading dialog.
                val result = httpStatus.rsp as PayRsp
                if (result.code != "1000") {
                    RxToast.error(
                        if (!result.message.isNullOrBlank()) result.code + ":" + result.message
                        else getString(R.string.OrderGenerationFailed) + "（${result.code}）"
                    )
                    return
                }

                result.data?.run {
                    // The pay URL goes to whichever app handles ACTION_VIEW for it; startActivity
                    // throws ActivityNotFoundException if none does.
                    val intent: Intent = Intent(Intent.ACTION_VIEW)
                    val content_url: Uri = Uri.parse(result.data?.payUrl)
                    intent.data = content_url
                    startActivity(intent)
                }
            }

            HttpReqType.CHECK_LOGIN -> {
                Logger.d("支付成功更新有效期")
                val result = httpStatus.rsp
                // Checked with is rather than cast, so a response of another type is ignored.
                if (result is CheckLoginRsp) {
                    if (result.code == 0) {
                        Logger.d("支付成功更新有效期" + activity)
                        val expired: Boolean? = result.data?.expired
                        val mmkv = MMKV.defaultMMKV()
                        // A missing expired flag is stored as true, and a missing expire time as
                        // 0L.
                        mmkv.encode("expired", expired ?: true)
                        mmkv.encode("vpn_valid_period", result.data?.vpnExpireTime ?: 0L)

                        // The expiry display refreshes only when hosted by UIMainActivity. Both
                        // the activity and every HomeFragment in its fragments list are updated.
                        if (activity is UIMainActivity) {
                            (activity as UIMainActivity).run {
                                setExpireDate()
                                fragments.forEach {
                                    if (it is HomeFragment) {
                                        it.setExpireDate()
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-zero code only logs; the stored expiry stays unchanged.
                        Logger.d("微信或者支付宝支付成功更新有效期失败：" + result.code + result.msg)
                    }
                }
            }

            HttpReqType.BILAIPAYSTATUS -> {
                dismissLoading()
                val result = httpStatus.rsp as BiLaiPayStatusRsp
                if (result.code == 1000) {
                    RxToast.success(getString(R.string.upUser))
                    payDialog?.dismiss()
                    viewModel.checkLogin()
                } else {
                    RxToast.error(resources.getString(R.string.paymentFound))
                }
            }

            // BILAIPAY and APP_ALI_PAY successes only close the loading dialog here.
            HttpReqType.BILAIPAY -> {
                dismissLoading()
            }

            HttpReqType.APP_ALI_PAY -> {
                dismissLoading()
            }

            HttpReqType.StripeType -> {
                val result = httpStatus.rsp as PayUploadParamData
                // With no data the Stripe flow stops here: hideLoading runs and an info toast
                // tells the user.
                if (result.data == null) {
                    hideLoading()
                    RxToast.info(getString(R.string.NoPaymentReceipt))
                    return
                }
                // A null clientSecret would become the text "null" through the template.
                clientSecret = "${result.data?.clientSecret}"
                GlobalScope.launch {
                    // Confirmation runs in a GlobalScope coroutine, so it is not cancelled when
                    // the fragment is destroyed; this fragment is passed to Stripe as the host.
                    stripe.confirmPayment(this@RechargeFragment, ConfirmPaymentIntentParams.create(clientSecret))
                }
            }

            else -> {
            }
        }
    }

    override fun httpFailure(httpStatus: HttpStatus.Failure) {
        // The shared loading dialog is cancelled first for every failure type, then exactly one
        // error toast is shown.
        rxDialogShapeLoading?.run {
            if (isShowing) {
                cancel()
            }
        }

        // A CHECK_LOGIN failure also falls through to the else branch below, so its toast is the
        // RequestException text followed by the request type.
        if (HttpReqType.CHECK_LOGIN == httpStatus.reqType) {
            Logger.d("微信或者支付宝支付成功更新有效期异常")
        }

        RxToast.error(
            when (httpStatus.reqType) {
                HttpReqType.GET_POINTCARD_SURPLUS -> {
                    Logger.d("获取点卡余额异常${httpStatus.msg}")
                    // Mirrors the success path: the switch is unchecked and the spinner replaced
                    // by a retry link, here with index 2 instead of 3.
                    if (pointCardSurplusSwitch.isChecked) {
                        pointCardSurplusSwitch.isChecked = false
                    }
                    pointLoadingPb.visibility = View.GONE
                    pointTv.visibility = View.VISIBLE
                    pointTv.text = resources.getString(R.string.retry)
                    pointTv.setOnClickListener(RechargeClickListener(this@RechargeFragment, 2))
                    resources.getString(R.string.AbnormalPointCard)
                }

                HttpReqType.GET_RECHARGE_INFO -> {
                    try {
                        // A failed recharge-info request starts a host lookup with fallback; any
                        // exception from it is caught and printed so the refresh spinner still
                        // stops and the toast still shows.
                        SplashHelper(viewModel).getHostWithFallback(
                            HostLookupCallback(this@RechargeFragment, 15)
                        )
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    Logger.d("获取充值续费信息异常${httpStatus.msg}")
                    swipeLayout.isRefreshing = false
                    resources.getString(R.string.DataError)
                }

                HttpReqType.PAY -> {
                    Logger.d("获取支付订单号异常${httpStatus.msg}")
                    resources.getString(R.string.DataPayNumber)
                }

                HttpReqType.APP_ALI_PAY -> {
                    Logger.d("支付宝支付异常${httpStatus.msg}")
                    resources.getString(R.string.AlipayDataError)
                }

                HttpReqType.PURE_POINT_CARD_PAYMENT -> {
                    Logger.d("纯点卡支付异常${httpStatus.msg}")
                    resources.getString(R.string.PayCardException)
                }

                HttpReqType.QRPAY -> {
                    resources.getString(R.string.AbnormalQRCode)
                }

                HttpReqType.APP_WX_PAY -> {
                    Logger.d("微信支付异常${httpStatus.msg}")
                    resources.getString(R.string.weChatPayError)
                }

                HttpReqType.WEBPAYQUERY -> {
                    resources.getString(R.string.paymentResultsFailed)
                }

                HttpReqType.BILAIPAYSTATUS -> {
                    resources.getString(R.string.paymentResultsFailed)
                }

                HttpReqType.BILAIPAY -> {
                    resources.getString(R.string.paymentResultsFailed)
                }

                HttpReqType.StripeType -> {
                    // Stripe failures close baseLoading through hideLoading, as the success branch
                    // does when data is missing.
                    hideLoading()
                    resources.getString(R.string.NoPaymentReceipt)
                }

                else -> {
                    // Any other request type also closes baseLoading, and its toast ends with the
                    // request type.
                    hideLoading()
                    Logger.d("${httpStatus.reqType}${resources.getString(R.string.RequestException)}${httpStatus.msg}")
                    resources.getString(R.string.RequestException) + httpStatus.reqType
                }
            }
        )
    }

    override fun httpLoading(httpStatus: HttpStatus.Loading) {
        // The balance request disables the switch and swaps the text for a spinner; PAY,
        // APP_ALI_PAY, PURE_POINT_CARD_PAYMENT, QRPAY, QRPAYSTATU and WEBPAYQUERY show the shared
        // loading dialog with a matching text; other types show nothing.
        when (httpStatus.reqType) {
            HttpReqType.GET_POINTCARD_SURPLUS -> {
                Logger.d("开始获取点卡余额")
                pointCardSurplusSwitch.isEnabled = false
                pointLoadingPb.visibility = View.VISIBLE
                pointTv.visibility = View.GONE
            }

            HttpReqType.GET_RECHARGE_INFO -> {
                Logger.d("获取充值续费信息")
                swipeLayout.isRefreshing = true
            }

            HttpReqType.PAY -> {
                Logger.d("支付获取订单号")
                val loadingText = resources.getString(R.string.GeneratingOrder)
                showLoading(loadingText)
            }

            HttpReqType.APP_ALI_PAY -> {
                Logger.d("RechargeFragment：支付宝支付")
                val loadingText = resources.getString(R.string.RequestingPayment)
                showLoading(loadingText)
            }

            HttpReqType.PURE_POINT_CARD_PAYMENT -> {
                Logger.d("纯点卡支付")
                val loadingText = resources.getString(R.string.PaymentIn)
                showLoading(loadingText)
            }

            HttpReqType.QRPAY -> {
                val loadingText = resources.getString(R.string.GeneratingOrder)
                showLoading(loadingText)
            }

            HttpReqType.QRPAYSTATU -> {
                val loadingText = resources.getString(R.string.QueryingPaymentResult)
                showLoading(loadingText)
            }

            HttpReqType.WEBPAYQUERY -> {
                val loadingText = resources.getString(R.string.QueryingPaymentResult)
                showLoading(loadingText)
            }

            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results from the web pay page count: codes 1, 2 and 1001 re-check login and show a
        // long success toast, while any other code, such as RESULT_OK (-1) or RESULT_CANCELED (0),
        // does nothing here.
        if (requestCode == REQUEST_CODE_PAY_WEB_VIEW_ACTIVITY) {
            when (resultCode) {
                1, 2 -> {
                    viewModel.checkLogin()
                    RxToast.success(getString(R.string.upUser), Toast.LENGTH_LONG)
                    Log.e("data", "微信或者支付宝支付成功更新有效期")
                }
                1001 -> {
                    RxToast.success(getString(R.string.upUser), Toast.LENGTH_LONG)
                    viewModel.checkLogin()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /************************************************** 展示加载 --> 开始 **************************************************/
    private fun showLoading(msg: String) {
        // Does nothing when the fragment has no activity. Later calls only change the text of the
        // existing dialog, and show is skipped while it is visible, so repeated calls never stack
        // dialogs.
        activity?.let {
            val rxDialogShapeLoading =
                rxDialogShapeLoading ?: RxDialogShapeLoading(it).also { rxDialogShapeLoading = it }
            rxDialogShapeLoading.setLoadingText(msg)
            rxDialogShapeLoading.setCancelable(false)
            if (!rxDialogShapeLoading.isShowing) {
                rxDialogShapeLoading.show()
            }
        }
    }
    /************************************************** 展示加载 --> 结束 **************************************************/

    private fun dismissLoading() {
        // The dialog is only cancelled, not cleared, so showLoading reuses it.
        rxDialogShapeLoading?.run {
            if (isShowing) {
                cancel()
            }
        }
    }

    /**
     * 前往支付
     *
     * @param activity   上下文
     * @param realPayUrl 支付地址
     */
    fun goWebPay(activity: Activity, realPayUrl: String) {

        // The intent is built from the fragment's context, while the activity parameter is used
        // only for the dialog below; the result comes back to this fragment's onActivityResult
        // under REQUEST_CODE_PAY_WEB_VIEW_ACTIVITY.
        val intent = Intent(context, BZYWebViewActivity::class.java)
        intent.putExtra("pay_type", "2")
        intent.putExtra("url", realPayUrl)
        // Passes wxOutTradeNo, which this class holds as an empty string val.
        intent.putExtra("wx_pay_outTradeNo", wxOutTradeNo)
        startActivityForResult(intent, REQUEST_CODE_PAY_WEB_VIEW_ACTIVITY)


        // The confirm dialog is shown right after starting the pay page, so it is waiting when the
        // user returns; it is kept in payDialog so a successful status query can close it.
        val dialog = MaterialDialog(activity)
        dialog.cancelable(false) // 弹窗以外取消
        // 修改弹窗圆角
        dialog.cornerRadius(null, R.dimen.dp_10)
        dialog.customView(R.layout.payconfirm_dialog_layout, null, false, true, false, false)
        dialog.getCustomView().findViewById<TextView>(R.id.tv_pay_finish)
            .setOnClickListener(RechargeClickListener(this@RechargeFragment, 5))
        dialog.getCustomView().findViewById<TextView>(R.id.tv_pay_cancle)
            .setOnClickListener(DialogDismissClickListener(dialog, 7))
        dialog.show()
        payDialog = dialog
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Cancels baseLoading only if it is showing; nothing happens when it is null.
     */
    fun hideLoading() {
        baseLoading?.let {
            if (it.isShowing) {
                it.cancel()
            }
        }
    }

    /************************************************** stripe支付 --> 开始 **************************************************/
    private val stripe by lazy {
        // Built on first use; requireContext throws if the fragment is not attached, and
        // PaymentConfiguration must already be initialised to supply the publishable key.
        Stripe(requireContext(), PaymentConfiguration.getInstance(requireContext()).publishableKey)
    }
    /**
     * Set only by a successful StripeType response, just before confirmPayment reads it.
     */
    private var clientSecret: String = ""
    /**
     * Set by PAY and QRPAY successes from the response's outTradeNo.
     */
    var outTradeNo: String = ""
    /************************************************** stripe支付 --> 结束 **************************************************/

}
