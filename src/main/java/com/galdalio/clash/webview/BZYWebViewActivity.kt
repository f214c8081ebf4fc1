package com.galdalio.clash.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import app.webpay.WxPayStatusCallback
import callbacks.StatusObserverAdapter
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.view.dialog.RxDialogShapeLoading
import com.galdalio.clash.vm.WebViewAtyVM

/**
 * The web pay page (RechargeFragment.goWebPay): it loads the order's pay URL and, back from the
 * pay app, asks the server whether the order [wx_pay_outTradeNo] was paid, again up to
 * [wxPayCheckStatusCount] times (WxPayStatusCallback). Result 2 means paid.
 */
class BZYWebViewActivity : BaseActivity() {

    lateinit var viewModel: WebViewAtyVM
    lateinit var rxDialogShapeLoading: RxDialogShapeLoading
    var wx_pay_outTradeNo: String = ""
    var wxPayCheckStatusCount = 3

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        wx_pay_outTradeNo = intent.getStringExtra("wx_pay_outTradeNo") ?: ""
        viewModel = ViewModelProvider(this)[WebViewAtyVM::class.java]
        viewModel.statusData.observe(this, StatusObserverAdapter(WxPayStatusCallback(this)))
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onRestart() {
        super.onRestart()
        // Back from the pay app: ask whether the order was paid.
        viewModel.wxCheckPayStatus(wx_pay_outTradeNo)
    }
}
