/*
 * Shows a customer service web page in a WebView. onCreate configures the view, then loads either
 * customServiceUrl or, when that is empty, a URL built from a host resolved by CustomServiceHelper
 * plus a stored path, with the remembered username appended as app_account. File uploads from the
 * page go through onShowFileChooser, which stores the pending ValueCallback and starts a picker
 * with request code 1001. onActivityResult answers that callback with the chosen Uris, or null,
 * and then clears it. A layout listener derives a keyboard height from the root view and passes it
 * on to CustomViewUtils.
 */
package com.galdalio.clash.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.pelvarel.vpn.common.log.Log
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.vm.WebViewAtyVM
import java.net.URLEncoder

class CustomerServiceWebView : BaseActivity()  {

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * When this is non-empty it skips the host lookup in onCreate. Parameters are appended with
     * "&", so the value must already contain a query string.
     */
    var customServiceUrl: String = ""
    lateinit var aiBack: AppCompatImageView
    lateinit var csWebView: WebView
    lateinit var webViewVM: WebViewAtyVM
    private lateinit var rootView: LinearLayout
    /**
     * Holds at most one pending upload callback. Each one is answered once, with Uris or null, and
     * then set back to null.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.customer_service_webview_layout)
        aiBack = findViewById(R.id.aiBack)
        csWebView = findViewById(R.id.csWebView)
        rootView = findViewById(R.id.root_view)
        webViewVM = ViewModelProvider(this)[WebViewAtyVM::class.java]
        observe(this, webViewVM)
        aiBack.setOnClickListener { onBackPressed() }
        // Remote debugging is turned on only when the FLAG_DEBUGGABLE bit is set in the app's
        // flags.
        WebView.setWebContentsDebuggingEnabled(0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
        val webSettings = csWebView.settings
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess=true // 允许文件访问
        // Fixed at 100 so that the system font scale does not enlarge the page.
        csWebView.settings.textZoom = 100

        csWebView.webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView, url: String) {
                // The page's own updateStatus() runs each time a matching crisp.chat resource
                // loads, so it can run several times. Its result is discarded.
                if (url.startsWith("https://image.crisp.chat/avatar/website") || url.startsWith("https://client.crisp.chat/static/javascripts/locales")) {
                    csWebView.evaluateJavascript("updateStatus()", null)
                }
            }
        }

        csWebView.webChromeClient = object : WebChromeClient() {

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // A callback that is still waiting is answered with null before the new one
                // replaces it.
                this@CustomerServiceWebView.filePathCallback?.onReceiveValue(null)
                this@CustomerServiceWebView.filePathCallback = filePathCallback

                val intent = fileChooserParams.createIntent()
                try {
                    // This request code must match the check in onActivityResult.
                    startActivityForResult(intent, 1001)
                    return true
                } catch (e: ActivityNotFoundException) {
                    // When no app handles the intent, the callback is dropped and false tells the
                    // WebView that no chooser was shown.
                    this@CustomerServiceWebView.filePathCallback = null
                    Toast.makeText(this@CustomerServiceWebView, "无法打开文件选择器", Toast.LENGTH_SHORT).show()
                    return false
                }
            }
        }

        val enName = resources.getString(R.string.app_name)

        // Defaults to an empty string. It is URL-encoded so that spaces or "&" cannot break the
        // query; for example "a b&c" becomes "a+b%26c".
        val rememberUsername = MMKV.defaultMMKV().decodeString("remember_username", "")
        val encodedRememberUsername = URLEncoder.encode(rememberUsername, "UTF-8")

        // The value logged is the encoded username, not enName.
        Log.d("getCustomerServiceUrl enName==>$encodedRememberUsername")

        if (TextUtils.isEmpty(customServiceUrl)) {
            // This stored path is placed directly after the resolved host, followed by "&"
            // parameters.
            val kefuPath = MMKV.defaultMMKV().decodeString("kefu_host", "")
            val kefuHostController = CustomServiceHelper(webViewVM)
            // The page loads only if one of the lookups returns a host. If none does, the WebView
            // stays empty.
            kefuHostController.getHostWithFallback { host ->
                // 用获取到的主机地址拼接客服页面地址并加载
                csWebView.loadUrl("$host$kefuPath&app_account=$encodedRememberUsername&app_t=${resources.getString(R.string.app_name_gz2)}&app_v=1.1.1.0.release.182263")
            }

        } else {
            val url =
                "$customServiceUrl&app_account=$encodedRememberUsername&app_t=${resources.getString(R.string.app_name_gz2)}&app_v=1.1.1.0.release.182263"
            csWebView.loadUrl(url)
        }

        // Runs on every layout pass. Example: root view 2400 px and content 1500 px give a
        // difference of 900. Subtracting a 120 px navigation bar leaves a keyboard height of 780,
        // which is passed along with the activity.
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val heightDiff = rootView.rootView.height - rootView.height
            val keyboardHeight = heightDiff - getNavigationBarHeight(this@CustomerServiceWebView)
            CustomViewUtils.adjustViewPadding(this, keyboardHeight, true)
        }
    }

    // 重写 Activity 的回调方法 onActivityResult，用于处理从文件选择器返回的结果
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 检查请求码是否为文件选择器的请求码
        if (requestCode == 1001) {
            // 初始化一个结果数组，用于保存文件选择结果
            val results: Array<Uri>?

            // 如果结果代码为 RESULT_OK 并且意图不为空
            results = if (Activity.RESULT_OK == resultCode && data != null) {
                // 解析结果数据为 Uri 数组
                WebChromeClient.FileChooserParams.parseResult(resultCode, data)
            } else {
                // 如果没有选择文件或选择失败，设置结果数组为空
                null
            }

            // 如果文件选择回调不为空，调用 onReceiveValue 方法来返回结果
            filePathCallback?.onReceiveValue(results)
            // 将文件选择回调设置为空
            filePathCallback = null
        } else {
            // 如果请求码不是文件选择器的请求码，调用父类的 onActivityResult 方法处理其他请求
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
