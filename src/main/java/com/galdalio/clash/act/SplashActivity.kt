/*
 * Runs app startup and sign-in. initApp restores the saved locale, requests the splash background,
 * derives keys from the app's SHA256 signing info through IClashManager, and resolves the API host
 * before decideNextStep either hands control to restoreSessionHelper or shows login/register
 * actions. Server results come back through httpSuccess and httpFailure keyed by HttpReqType, and
 * each branch issues the next request: captcha status, then an optional WebView captcha, encrypted
 * registration, login, checkLogin and appCheck, ending in UIMainActivity or LoginActivity.
 * username, registerKey and registerIV2 are filled in initApp, and doRegisterByEncryption reads
 * them, so initApp must run before any registration.
 */
package com.galdalio.clash.act

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import util.SplashPermissions
import androidx.lifecycle.lifecycleScope

import app.ui.handlers.SkipButtonProvider
import app.ui.handlers.SplashComponentFactory
import app.ui.handlers.IgnoreBooleanLambda
import app.ui.handlers.SplashErrorTipsProvider
import app.ui.handlers.SplashDialogAction
import app.ui.handlers.ActionLayoutProvider
import app.ui.handlers.ProgressBarProvider
import app.ui.handlers.SplashMainViewGetter
import app.ui.handlers.SplashProgressViewGetter
import app.ui.handlers.SplashDelayShowLambda
import app.ui.handlers.FindWebViewLambda
import app.ui.handlers.SplashClickListener
import app.ui.handlers.RegisterButtonFinder

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.service.ClashManager
import com.pelvarel.vpn.service.remote.IClashManager
import com.pelvarel.vpn.service.remote.wrap
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import listeners.DialogClickListener
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.app.MainApplication
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.entity.CheckLoginRsp
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.AppVersionCheckRsp
import com.galdalio.clash.net.http.entity.LoginRsp
import com.galdalio.clash.net.http.entity.RegisterRsp
import com.galdalio.clash.net.http.entity.StartingBeans
import com.galdalio.clash.net.http.entity.YZMBeans
import com.galdalio.clash.util.AESUtil
import com.galdalio.clash.util.Utils
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.dialog.DialogAgreementPrivacyChoose
import com.galdalio.clash.view.dialog.DialogAppVersion
import com.galdalio.clash.view.dialog.RxDialogSureCancel
import com.galdalio.clash.vm.SplashAtyVM

import app.task.TaskRunnable
import touch.SplashTouchListener
import fallback.SplashHostFallbackCallback

import java.util.HashSet
import java.util.Locale

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {

    /**
     * username is lateinit and assigned only in initApp, so reading it earlier throws
     * UninitializedPropertyAccessException. registerKey and registerIV2 stay empty until initApp
     * fills them, and doRegisterByEncryption sends nothing while either one is empty.
     */
    companion object {
        lateinit var username:String
        var registerKey:String = ""
        var registerIV2:String = ""
    }

    /**
     * These two permissions are rechecked through updateDeniedPermissions when requestCode 2
     * returns and after every permission dialog result.
     */
    val permissionsToRequest = hashSetOf(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_WIFI_STATE)
    /**
     * Each view below is looked up by its provider lambda on first access and then cached. Touch
     * them only after setContentView has run in onCreate.
     */
    private val loadingView:View by lazy { SplashProgressViewGetter(this).invoke() }
    private val actionLayout:View by lazy { ActionLayoutProvider(this).invoke() as View }
    private val rlMain:RelativeLayout by lazy { SplashMainViewGetter(this).invoke() }
    private val webView:WebView by lazy { FindWebViewLambda(this).invoke() }
    private val pbWeb:ProgressBar by lazy { ProgressBarProvider(this).invoke() as ProgressBar }
    /**
     * The SplashComponentFactory selector picks the component: 1 here, 2 for the view model, 0 for
     * the agreement dialog. A wrong selector fails the cast with ClassCastException on first
     * access.
     */
    private val restoreSessionHelper:RestoreSessionHelper by lazy { SplashComponentFactory(this, 1).invoke() as RestoreSessionHelper }

    /**
     * These functions give other classes access to the private lazy properties under plain JVM
     * names such as loadingView() and webView().
     */
    @JvmName("loadingView") fun getLoadingView(): View = loadingView
    @JvmName("webView") fun getWebView(): WebView = webView
    @JvmName("restoreSessionHelper") fun getRestoreSessionHelper(): RestoreSessionHelper = restoreSessionHelper
    @JvmName("viewModel") fun getViewModel(): SplashAtyVM = viewModel

    var errorTotal = 0

    var registerPageUrl: String = ""
    /**
     * Holds the captcha verification result. startAutoRegister clears it, CaptchaJsInterface or
     * requestCode 3333 fills it, and doRegisterByEncryption sends it only when it is non-empty.
     */
    private var captchaInfo:String = ""

    /**
     * Builds an unencrypted register form that uses the device-derived username as phoneNumber and
     * fixed password and source fields, then passes it to viewModel.register.
     */
    fun doRegister() {
        val map = mutableMapOf("phoneNumber" to username, "password" to "123456", "checkPassword" to "123456",
            "id" to "182263", "clientIp" to "127.0.0.1", "from" to "5")
        viewModel.register(map)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun httpSuccess(type: HttpStatus.Success) {
        when(type.reqType){
            HttpReqType.YZM->{
                loadingView.visibility = View.INVISIBLE
                val registerJson = type.rsp as YZMBeans
                // When the server demands verification, the captcha page is shown in the WebView.
                // Otherwise registration goes ahead at once, and because startAutoRegister cleared
                // captchaInfo, no captchaVerifyParam is sent.
                if (registerJson.registerVerify) {
                    loadingView.visibility = View.INVISIBLE
                    webView.visibility = View.VISIBLE
                    lifecycleScope.launch(Dispatchers.Main) { SplashDelayShowLambda(this@SplashActivity).invoke() }
                    val webSettings = webView.settings

                    // JavaScript and DOM storage must be enabled for the local captcha page to
                    // run, and LOAD_NO_CACHE makes each load fetch its resources fresh.
                    WebView.setWebContentsDebuggingEnabled(true)
                    // 设置适应屏幕
                    webSettings.useWideViewPort = true
                    webSettings.loadWithOverviewMode = true
                    // 设置缓存模式
                    webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
                    // 支持 JavaScript
                    webSettings.javaScriptEnabled = true
                    // 设置允许 DOM 存储 必須
                    webSettings.domStorageEnabled = true

                    webView.webViewClient = CaptchaWebViewClient()
                    // The page calls back under the name "CaptchaJsInterface", so this name has to
                    // match what captcha.html uses.
                    webView.addJavascriptInterface(CaptchaJsInterface(), "CaptchaJsInterface");
                    webView.loadUrl("file:///android_asset/captcha.html")

                } else {
                    doRegisterByEncryption()
                }
            }
            HttpReqType.SplashBg->{
                loadingView.visibility = View.INVISIBLE
                val startingBeans:StartingBeans = type.rsp as StartingBeans
                // An image is loaded only when data is non-null, exist is true and img is
                // non-null. In every other case the splash keeps its layout background.
                startingBeans.data?.takeIf { it.exist }?.img?.let {
                    android.util.Log.d("SplashActivityStarting","startingBeans.data!!.img::$it")
                    Glide.with(this).asBitmap()
                            .load(it).into(object: CustomViewTarget<View, Bitmap>(rlMain){
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                }

                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    rlMain.background = BitmapDrawable(resources, resource)
                                }

                                override fun onResourceCleared(placeholder: Drawable?) {
                                    rlMain.background = null
                                }

                            })
                }
            }
            HttpReqType.REGISTER->{
                loadingView.visibility = View.INVISIBLE
                val registerJson = type.rsp as RegisterRsp
                Log.d(("REGISTER success: code=" + registerJson.code + ", message=" + registerJson.message + ",userId=" + (registerJson.data?.userid ?: null) + " phoneNumber=" + (registerJson.data?.phoneNumber ?: null) + ", currentStep=" + restoreSessionHelper.currentStep));
                // Both "10000" and "200" count as success. The codes are compared as strings, so
                // "10000" and 10000 are not the same value here.
                if (registerJson.code == ("10000") || registerJson.code == "200") {
                    // 注册成功，自动登录
                    restoreSessionHelper.markDone()
                    Log.d("REGISTER: 注册成功，开始自动登录")
                    // Login uses the phone number the server returned, and falls back to the
                    // device-derived username when that field is null or empty.
                    val loginUsername = registerJson.data?.phoneNumber?.takeIf { it.isNotEmpty() } ?: username
                    MMKV.defaultMMKV().encode("remember_username", loginUsername)
                    MMKV.defaultMMKV().encode("remember_password", "123456")
                    MMKV.defaultMMKV().encode("is_register", true)
                    MMKV.defaultMMKV().encode("note_default_psw", true)
                    // Because the default is true, this writes true only when the key is missing
                    // or already true. A stored false is left unchanged.
                    if (MMKV.defaultMMKV().decodeBool("is_initialization", true)) MMKV.defaultMMKV().encode("is_initialization", true)
                    // Name and password are AES-encrypted and hex-encoded before login, in the
                    // same form initApp-driven flows use.
                    val encryName = AESUtil.byteArrayToHexStr(AESUtil.encrypt(loginUsername))
                    val encryPsw = AESUtil.byteArrayToHexStr(AESUtil.encrypt("123456"))
                    Log.d(("REGISTER: 调用 login, encryName=" + encryName));
                    viewModel.login(encryName, encryPsw)
                } else if (registerJson.code == "20062") {
                    // 账号已存在，保存凭据后走登录流程
                    Log.d("REGISTER: 账号已存在(20062)，保存凭据并自动登录")
                    // This branch mirrors the success path but skips markDone, note_default_psw
                    // and is_initialization. The saved credentials are still written before
                    // logging in.
                    val loginUsername = registerJson.data?.phoneNumber?.takeIf { it.isNotEmpty() } ?: username
                    MMKV.defaultMMKV().encode("remember_username", loginUsername)
                    MMKV.defaultMMKV().encode("remember_password", "123456")
                    MMKV.defaultMMKV().encode("is_register", true)
                    val encryName = AESUtil.byteArrayToHexStr(AESUtil.encrypt(loginUsername))
                    val encryPsw = AESUtil.byteArrayToHexStr(AESUtil.encrypt("123456"))
                    Log.d(("REGISTER: 20062 自动登录, loginUsername=" + loginUsername + ", encryName=" + encryName));
                    viewModel.login(encryName, encryPsw)
                } else if ("403".equals(registerJson.code)) {
                    // 403：显示服务器返回的提示信息
                    loadingView.visibility = View.INVISIBLE
                    pbWeb.visibility = View.INVISIBLE
                    // The server's message is shown through TaskRunnable on the UI thread, and
                    // nothing happens if the message is null. The WebView then gets
                    // SplashTouchListener(1).
                    registerJson.message?.let {
                        runOnUiThread(TaskRunnable(20, it, this))
                    }
                    webView.setOnTouchListener(SplashTouchListener(1))
                } else {
                    // Any other code offers retry (action 2) or cancel (action 3) over the shared
                    // errorMessage text.
                    val registerBuilder = MaterialDialog(this);
                    registerBuilder.message(null, errorMessage, null)
                    registerBuilder.positiveButton(R.string.retry,null, SplashDialogAction(this,2))
                    registerBuilder.negativeButton(R.string.cancel, null, SplashDialogAction(this,3))
                    registerBuilder.show()
                }
            }
            HttpReqType.App_VERION_CHECK->{
                loadingView.visibility = View.INVISIBLE
                val appVersionCheck = type.rsp as AppVersionCheckRsp
                Log.i("App_VERION_CHECK ==>$appVersionCheck")
                val code = appVersionCheck.code
                // A null code, any code other than 200, or missing data skips the update check and
                // goes straight to UIMainActivity.
                if (code == null || code != 200 || appVersionCheck.data == null) {
                    startActivity(Intent(this, UIMainActivity::class.java))
                    finish()

                    return
                }
                appVersionCheck.data?.let {
                    // When versionPath is empty in the forced or optional upgrade case, no dialog
                    // appears and no navigation happens, so the activity stays on screen.
                    if (it.isForce) { // 強制更新
                        if (!TextUtils.isEmpty(it.versionPath)) {
                            showUpdateDialog(it.versionPath!!, it.illustrate ?: "", true)
                        }
                    } else {
                        if (it.isUpgrade) {
                            if (!TextUtils.isEmpty(it.versionPath)) {
                                showUpdateDialog(it.versionPath!!, it.illustrate ?: "", false)
                            }
                        } else {
                            startActivity(Intent(this, UIMainActivity::class.java))
                            finish()
                        }
                    }
                }
            }
            HttpReqType.LOGIN->{
                loadingView.visibility = View.INVISIBLE
                // The safe cast returns quietly when rsp is not a LoginRsp. loadingView has
                // already been hidden by then.
                val loginRsp: LoginRsp = type.rsp as? LoginRsp ?: return
                // Tokens are logged only as "***" or null, so their values never reach the log.
                Log.d(("LOGIN success: code=" + loginRsp.code + ", currentStep=" + restoreSessionHelper.currentStep
                    + ", vpnToken=" + (if (loginRsp.data?.vpnToken == null) null else "***")
                    + ", phToken=" + (if (loginRsp.data?.phToken == null) null else "***")
                    + ", userId=" + loginRsp.data?.userId));
                // Login success is "1000", which differs from the register success codes. The
                // tokens and user id are stored before checkLogin reads them.
                if (loginRsp.code == "1000") {
                    // 登录成功，调用 checkLogin 获取用户信息
                    restoreSessionHelper.markDone()
                    Log.d("LOGIN: 登录成功，调用 checkLogin")
                    Log.i(" HttpReqType.LOGIN token ==> ${if (loginRsp.data?.vpnToken == null) null else "***"}")
                    MMKV.defaultMMKV().encode("token", loginRsp.data?.vpnToken);
                    MMKV.defaultMMKV().encode("ph_token", loginRsp.data?.phToken);
                    MMKV.defaultMMKV().encode("user_id", loginRsp.data?.userId)
                    viewModel.checkLogin();
                } else {
                    Log.d(("LOGIN: 登录失败 code=" + loginRsp.code + ", currentStep=" + restoreSessionHelper.currentStep));
                    // A failed login during the trial-login step goes to LoginActivity. Any other
                    // step shows the error dialog with a retry label.
                    if (restoreSessionHelper.isTrialLoginStep()) {
                        // 试用自动登录失败，跳转登录页
                        startActivity(Intent(this, LoginActivity::class.java))
                        finish()
                    } else {
                        showErrorDialog(R.string.retry)
                    }
                }
            }
            HttpReqType.CHECK_LOGIN->{
                loadingView.visibility = View.INVISIBLE
                val checkLoginRsp = type.rsp as CheckLoginRsp;
                Log.d(("CHECK_LOGIN success: code=" + checkLoginRsp.code + ", currentStep=" + restoreSessionHelper.currentStep));
                // code == 0 表示验证成功
                if (checkLoginRsp.code == null || checkLoginRsp.code != 0) {
                    // 获取用户信息失败，跳转登录页
                    Log.d(("CHECK_LOGIN: 验证失败 code=" + checkLoginRsp.code + "，跳转登录页"));
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                    return
                }
                // 验证成功，进入主页
                restoreSessionHelper.markDone()
                Log.d("CHECK_LOGIN: 验证成功，进入主页")
                checkLoginRsp.data?.let { MainApplication.setUserInfo(it); };
                // When data is null these defaults are stored: expired true, vpn_valid_period 0,
                // isPerfect true, and empty userCommand and logSwitch.
                MMKV.defaultMMKV().encode("expired", checkLoginRsp.data?.expired ?: true);
                MMKV.defaultMMKV().encode("vpn_valid_period", checkLoginRsp.data?.vpnExpireTime ?: 0L);
                MMKV.defaultMMKV().encode("isPerfect", checkLoginRsp.data?.isPerfect ?: true);
                MMKV.defaultMMKV().encode("userCommand", checkLoginRsp.data?.userCommand ?: "");
                MMKV.defaultMMKV().encode("logSwitch", checkLoginRsp.data?.logSwitch ?: "");
                // The version check is the last request before the app leaves this screen.
                viewModel.appCheck();
            }
            else->

            {

            }
        }
    }

    /**
     * Restarts registration from the captcha-status request. Clearing captchaInfo first keeps a
     * stale captcha token from being reused on retry.
     */
    fun startAutoRegister() {
        // 清空旧验证结果，每次重试都必须重新过验证码
        captchaInfo = ""
        loadingView.visibility = View.VISIBLE
        viewModel.getVerificationCodeStatus()
    }

    /**
     * Synchronized on the activity because this can be reached from several callbacks: YZM success
     * or failure, the captcha coroutine and onActivityResult 3333. Request building and sending
     * then happen one at a time.
     */
    @Synchronized
    fun doRegisterByEncryption() {
        Log.d(("doRegisterByEncryption: username=" + username + ", registerKey=" + (if (registerKey.isEmpty()) "" else "***") + ", registerIV2=" + (if (registerIV2.isEmpty()) "" else "***") + ", captchaInfo=" + captchaInfo.take(20) + "..., productId="+"182263"));
        // Uses the JVM http.agent property. When it is null, empty or shorter than 5 characters, a
        // temporary WebView supplies its default user agent, and that construction must happen on
        // the UI thread.
        var userAgent = System.getProperty("http.agent")
        if (userAgent.isNullOrEmpty() || userAgent.length < 5) {
            userAgent = WebView(this).settings.userAgentString
        }
        android.util.Log.i("SplashRegister", "userAgent::$userAgent")
        val oaid_ = MainApplication.getOAID()
        // Prefers the OAID cached in MainApplication, then asks DeviceIdentifier when the device
        // supports it, and otherwise sends an empty string.
        val oaId = if (oaid_.isNotEmpty()) {
            oaid_
        } else {
            if (DeviceID.supportedOAID(this)) {
                DeviceIdentifier.getOAID(this)
            } else {
                ""
            }
        }
        android.util.Log.i("SplashRegister", "OAID::$oaid_ oaId.isEmpty()::${oaId.isEmpty()} userAgent::$userAgent")
        val req_json = JsonObject()
        req_json.addProperty("password", "123456")
        req_json.addProperty("checkPassword", "123456")
        req_json.addProperty("invitationCode", "182263")
        req_json.addProperty("clientIp", "127.0.0.1")
        req_json.addProperty("from", "5")
        req_json.addProperty("androidDevice", username)
        req_json.addProperty("userAgent", userAgent)
        req_json.addProperty("oaid", oaId)
        req_json.addProperty("equipmentModel", Utils.getEquipmentModel())
        req_json.addProperty("pkg", "com.galdalio.clash")
        // 只有在拿到验证码结果时才传入 captchaVerifyParam
        if (captchaInfo.isNotEmpty()) {
            req_json.addProperty("captchaVerifyParam", captchaInfo)
        }
        // The JSON body is AES-encrypted with registerKey and registerIV2, hex-encoded, and sent
        // as the single field "data". When either key is empty no request is made.
        if (!registerKey.isEmpty() && !registerIV2.isEmpty()) {
            val req_json_string = req_json.toString()
            val demo = AESUtil.RegisterEncrypt(req_json_string, registerKey, registerIV2)
            val e_registerHex = AESUtil.byteArrayToHexStr(demo)
            Log.d(("doRegisterByEncryption: 发起注册请求, req_json=" + req_json));
            viewModel.registerByEncryption(mapOf("data" to e_registerHex))
        } else {
            Log.d(("doRegisterByEncryption: 注册密钥为空，无法注册! registerKey=" + registerKey.isEmpty() + ", registerIV2=" + registerIV2.isEmpty()));
        }
    }

    /**
     * The captcha page calls this bridge. WebView runs JavascriptInterface methods on a background
     * thread, so the follow-up is launched as SplashCaptchaCoroutineJob rather than touching views
     * here.
     */
    inner class CaptchaJsInterface {
        @JavascriptInterface
        fun getVerifyResult(verifyResult:String):Boolean {
            Log.d("verifyResult==>$verifyResult")
            captchaInfo = verifyResult
            this@SplashActivity.launch(block = SplashCaptchaCoroutineJob(this@SplashActivity))
            // Returning true acknowledges the result to the page's script.
            return true
        }
    }

    /**
     * Handles failed requests by type. Several branches first give restoreSessionHelper or a
     * server switch a chance before showing UI.
     */
    override fun httpFailure(type: HttpStatus.Failure) {
        Log.d(("httpFailure: reqType=" + type.reqType + ", msg=" + type.msg + ", currentStep=" + restoreSessionHelper.currentStep));
        when(type.reqType) {
            HttpReqType.YZM->{
                // When the captcha-status request fails, registration proceeds without a captcha
                // parameter.
                doRegisterByEncryption()
            }
            HttpReqType.SplashBg->{
            }
            HttpReqType.REGISTER->{
                loadingView.visibility = View.GONE
                pbWeb.visibility = View.INVISIBLE
                Log.d(("httpFailure REGISTER: isTrialLoginStep=" + restoreSessionHelper.isTrialLoginStep() + ", isFree=" + ("false".equals("false".toBoolean()) || "false".toBoolean()) + ", productId="+"182263"));
                // switchToUntriedServer comes from BaseActivity. When it returns true, the whole
                // registration restarts against the new server.
                if(super.switchToUntriedServer()){
                    startAutoRegister()
                }else if (!restoreSessionHelper.isTrialLoginStep() || "182263".isNotEmpty()) {
                    // 付费产品：错误弹窗
                    val overDialog = MaterialDialog(this)
                    overDialog.cancelable(true)
                    overDialog.cornerRadius(null, R.dimen.dp_10)
                    overDialog.customView(R.layout.splash_net_check_layout, null, false, true, false, false)
                    overDialog.getCustomView().findViewById<TextView>(R.id.tv_content).text = "当前服务器异常,请点击重试从新加载应用!"

                    overDialog.getCustomView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(DialogClickListener(5, overDialog, this))
                    overDialog.getCustomView().findViewById<TextView>(R.id.tv_sure).setOnClickListener(SplashClickListener(this, 7))

                    overDialog.show()
                } else {
                    // 试用产品：回退到登录/注册按钮页
                    actionLayout.visibility = View.VISIBLE
                    loadingView.visibility = View.INVISIBLE
                    btnLogin.visibility = View.INVISIBLE
                    btnRegister.visibility = View.INVISIBLE
                    findViewById<View>(R.id.rl_action_login).setOnClickListener(SplashClickListener(this, 5))
                    findViewById<View>(R.id.rl_action_register).setOnClickListener(SplashClickListener(this, 6))
                }
            }
            HttpReqType.LOGIN->{
                loadingView.visibility = View.INVISIBLE
                Log.d(("httpFailure LOGIN: isCredentialLoginStep=" + restoreSessionHelper.isCredentialLoginStep()));
                // During credential login the helper may take over. It returns true when it has
                // handled the failure; otherwise the generic dialog appears.
                if (restoreSessionHelper.isCredentialLoginStep()) {
                    // 已保存账号登录失败，由 restoreSessionHelper 处理
                    if (restoreSessionHelper.onCredentialLoginFailed()) return
                }
                showErrorDialog(R.string.confirm)
            }
            HttpReqType.CHECK_LOGIN->{
                loadingView.visibility = View.INVISIBLE
                Log.d(("httpFailure CHECK_LOGIN: currentStep=" + restoreSessionHelper.currentStep));
                // MMKV token 验证失败
                if (restoreSessionHelper.onTokenCheckFailed()) return
                if(super.switchToUntriedServer()){
                    viewModel.checkLogin()
                }else {
                    MMKV.defaultMMKV().removeValueForKey("MMKV_KEY_Switch_Finsh_Set")
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                }
            }
            else -> {
            }
        }
    }

    override fun onStarted() { super.onStarted()  }

    /**
     * Persists across calls. Entries are added or removed only for permissions passed to
     * updateDeniedPermissions, so permissions outside that set stay as they were.
     */
    private val deniedPermissions: HashSet<String> = HashSet()

    /**
     * 检查给定的权限是否都已授予，未授予的记录到 deniedPermissions 中
     *
     * @param permissions 要检查的权限
     * @return 全部已授予时为 true
     */
    fun updateDeniedPermissions(permissions: HashSet<String>): Boolean {
        // Example: with READ_PHONE_STATE denied and ACCESS_WIFI_STATE granted, the set becomes
        // {READ_PHONE_STATE} and the method returns false.
        for (permission in permissions) {
            val result = ContextCompat.checkSelfPermission(this, permission)
            if (result == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission)
            } else {
                deniedPermissions.remove(permission)
            }
        }
        return deniedPermissions.isEmpty()
    }

    /**
     * The view model is first created when onCreate calls observe, before any request is made.
     */
    private val viewModel: SplashAtyVM by lazy { SplashComponentFactory(this, 2).invoke() as SplashAtyVM }

    private val btnLogin: Button by lazy { SkipButtonProvider(this).invoke() as Button }
    private val btnRegister: Button by lazy { RegisterButtonFinder(this).invoke() }
    /**
     * observe runs before setContentView so responses are routed from the start. The button
     * listeners are attached after setContentView, because the lazy lookups need the inflated
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupEdgeToEdge()
        observe(this, viewModel)
        setContentView(R.layout.layout_splash_activity)
        serStore.isYM = false
        serStore.isBZY = true

        if("182263".isNotEmpty()){
            // Action 3 is attached to the skip/login button and action 4 to the register button.
            btnLogin.setOnClickListener(SplashClickListener(this, 3))
            btnRegister.setOnClickListener(SplashClickListener(this, 4))
        }
        initApp(false)
    }
    /**
     * Sets the shared username from Utils.getUniqueID. Registration and login fall back to it when
     * the server returns no phone number.
     */
    fun initApp(isDebug: Boolean) {
        username = Utils.getUniqueID(this);
        MainApplication.initUtil();
        var mm = MMKV.defaultMMKV()
        val language = mm.decodeString("languageInfo", "")
        if (!language.isNullOrEmpty()) {
            var locale: Locale? = null
            // Only "English", "Chinese-HK" and "Chinese-CN" are mapped. Any other stored value
            // leaves locale null, and the configuration is left untouched.
            when (language) {
                "English" -> {
                    locale = Locale.ENGLISH
                }
                "Chinese-HK" -> {
                    locale = Locale("zh", "HK")
                }
                "Chinese-CN" -> {
                    locale = Locale.CHINA
                }
            }
            locale?.let {
                updateLanguage(language, it)
            }

        }

        viewModel.getSplashBg();

        // When MainApplication.getApp() is null, nothing after the splash background request runs,
        // so no keys are set and no next step is chosen.
        val iClashManager = MainApplication.getApp()?.let { wrap(ClashManager(it)) as IClashManager }
        iClashManager?.let {
            // The first entry of the SHA256 signing info is the input to getSS1, getSS2,
            // getRegisterKey and getRegisterKiv. The !! throws when getSingInfo returns null, and
            // an empty list skips all of these steps.
            val singInfo = AESUtil.getSingInfo(this, "com.galdalio.clash", "SHA256")!!
            if (!singInfo.isEmpty()) {
                val e = singInfo[0]!!;
                MainApplication.setKEY2(it.getSS1(e));
                MainApplication.setIV2(it.getSS2(e));
                registerKey = it.getRegisterKey(e);
                registerIV2 = it.getRegisterKiv(e);
                val demo = AESUtil.encrypt("https://api.one.example+https://api.two.example+https://api.three.example+https://api.four.example+https://api.five.example")
                var xx = AESUtil.byteArrayToHexStr(demo)
                android.util.Log.i("AAAAAAAAAAAAAAAAzzzz","data::$xx::")

                // With no cached router_host, the flow continues only through
                // SplashHostFallbackCallback once a host is obtained. With cached hosts, the
                // lookup still runs with an ignoring callback while decideNextStep proceeds at
                // once.
                val domainSet = MMKV.defaultMMKV().decodeStringSet("router_host")
                if (domainSet.isNullOrEmpty()) {
                    SplashHelper(viewModel).getHostWithFallback(SplashHostFallbackCallback(this, isDebug))
                } else {
                    SplashHelper(viewModel).getHostWithFallback(IgnoreBooleanLambda.IGNORE)
                    decideNextStep(isDebug)
                }
            }
        }
    }

    /**
     * Shows loading and chooses the path. A non-empty product id hides both buttons and hands off
     * to restoreSessionHelper; otherwise the action layout is used.
     */
    public fun decideNextStep(isDebug: Boolean) {
        loadingView.visibility = View.VISIBLE
        val mm = MMKV.defaultMMKV()
        val phToken = mm.decodeString("ph_token")
        val savedUsername = mm.decodeString("remember_username")
        Log.d(("isNeedRegister: isFree=false, productId=182263, phToken=" + (if (phToken != null) "***" else null) + ", savedUsername=" + savedUsername + ", isNeedRegister=" + isDebug));
        if ("182263".isNotEmpty()) { //付费产品
            btnLogin.visibility = View.INVISIBLE
            btnRegister.visibility = View.INVISIBLE
            // 付费产品走完整登录流程
            restoreSessionHelper.startRestoreSession()
        } else {
            // 自由包靠注册，这里直接显示出按钮
            actionLayout.visibility = View.VISIBLE
            loadingView.visibility = View.INVISIBLE
            btnLogin.visibility = View.INVISIBLE
            btnRegister.visibility = View.INVISIBLE

            val isRegistered = mm.decodeBool("is_register", false)
            Log.d(("isNeedRegister: 自由包, isRegistered=" + isRegistered + ", token=" + (if (phToken != null) "***" else null)));
            // A user who registered earlier and has a ph_token skips the buttons and goes straight
            // to checkLogin. Everyone else gets listeners 0 and 1 on the login and register rows.
            if (isRegistered && !phToken.isNullOrEmpty()) {
                actionLayout.visibility = View.GONE
                loadingView.visibility = View.VISIBLE
                // 如果已经登录过,直接checkLogin
                viewModel.checkLogin()
            } else {
                // 点击登录/注册按钮
                findViewById<View>(R.id.rl_action_login).setOnClickListener(SplashClickListener(this, 0))
                findViewById<View>(R.id.rl_action_register).setOnClickListener(SplashClickListener(this, 1))
            }
        }
    }

    @RequiresApi(23)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(("onActivityResult requestCode==>"+requestCode));
        // requestCode 2 rechecks permissions and proceeds when all are granted, otherwise it
        // requests only the still-denied ones. 3333 carries a captcha result, and a missing extra
        // becomes an empty string, so registration runs without captchaVerifyParam.
        when (requestCode) {
            2 -> {
                if (updateDeniedPermissions(permissionsToRequest)) {
                    decideNextStep(true)
                } else {
                    SplashPermissions.request(this, deniedPermissions.toTypedArray())
                }
            }

            3333->{
                val captchaResult = data?.extras?.getString("REQUEST_CODE_Captcha_Result_Key")
                this.captchaInfo = captchaResult ?: ""
                Log.d(("onActivityResult captchaInfo==>"+this.captchaInfo));
                doRegisterByEncryption()
            }
        }
    }

    /**
     * Every requested permission and grant code is logged before the results are handled.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        android.util.Log.e("data","onRequestPermissionsResult requestCode==> $requestCode")
        for (item in permissions.indices) {
            android.util.Log.e("data","onRequestPermissionsResult permissions ==> ${permissions[item]}")
        }


        for (item in grantResults.indices) {
            android.util.Log.e("data","onRequestPermissionsResult grantResults==> ${grantResults[item]}")
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val result = HashSet<String>()
        when (requestCode) {
            1 -> {
                // 不需要再显示说明且未授予的权限记入 result
                for (i in permissions.indices) {
                    val permission = permissions[i]
                    val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                    if (!showRationale) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            result.remove(permission)
                        } else {
                            result.add(permission)
                        }
                    } else {
                        result.remove(permission)
                    }
                }

            }
            else -> {
            }
        }
        // A non-empty result means some permission can no longer be prompted for. The current
        // state is rechecked, and if anything is still denied a dialog explains that it must be
        // enabled manually.
        if (!result.isEmpty()) {
            if (updateDeniedPermissions(permissionsToRequest)) {
                decideNextStep(true)
            } else {
                // 只提示仍被拒绝的权限，其余从 result 中移除
                val builder = StringBuilder()
                // The message names only permissions that are both in result and still in
                // deniedPermissions, using one bracketed label each.
                for (p in result) {
                    // WIFI
                    when (p) {
                        android.Manifest.permission.ACCESS_WIFI_STATE -> {
                            if (deniedPermissions.contains(p)) {
                                builder.append("【访问WIFI信息】")
                            } else {
                                result.remove(p)
                            }
                        }
                        // DEVICES
                        android.Manifest.permission.READ_PHONE_STATE -> {
                            if (deniedPermissions.contains(p)) {
                                builder.append("【手机信息】")
                            } else {
                                result.remove(p)
                            }
                        }
                    }
                }
                val builderDialog = RxDialogSureCancel(this)
                builderDialog.setContent("需要${builder}权限，由于您设置了不再提示，需要手动开启权限！")
                builderDialog.setCancelListener(DialogClickListener(4, builderDialog, this))
                // The sure button uses SplashClickListener(2) and cancel uses
                // DialogClickListener(4).
                builderDialog.setSureListener(SplashClickListener(this, 2))
                builderDialog.show()
                Logger.i("" + result.size + "需要${builder}权限，由于您设置了不再提示，需要手动开启权限！")
            }
        } else {
            // When no permission landed in result, the app proceeds if all are granted and
            // otherwise closes the activity.
            if (updateDeniedPermissions(permissionsToRequest)) {
                decideNextStep(true)
            } else {
                finish()
            }
        }
    }

    /**
     * Stores the choice under languageInfo, where initApp reads it on the next launch, and applies
     * the locale to this activity's resources.
     */
    fun updateLanguage(language: String, locale: Locale) {
        MMKV.defaultMMKV().encode("languageInfo", language)
        val config = resources.configuration
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /**
     * An empty url shows a toast and stops. An empty description falls back to the NewVersion
     * string.
     */
    private fun showUpdateDialog(url: String, desc: String, isForce: Boolean) {
        if (TextUtils.isEmpty(url)) {
            RxToast.error(getString(R.string.downloadEmpty))
            return
        }
        val content = if (TextUtils.isEmpty(desc)) getString(R.string.NewVersion) else desc
        // These Ref holders are handed to UpdateDialogListener so it can keep mutable download
        // state across clicks. apkPath starts as an empty string.
        val isDownloaded = Ref.BooleanRef()
        val isDownloading = Ref.BooleanRef()
        val apkPath = Ref.ObjectRef<String>()
        apkPath.element = ""
        DialogAppVersion(this,content , url, isForce, UpdateDialogListener(isDownloading, this, apkPath,
            isDownloaded, url)).show()
    }

    /**
     * Resolved once on first use and shared by the register-failure dialog and showErrorDialog.
     */
    private val errorMessage:String by lazy { SplashErrorTipsProvider(this).invoke() }

    /**
     * Public accessors so classes such as the click listeners can reach the private lazy buttons.
     */
    fun btnRegister(): Button {
        return this.btnRegister
    }

    fun btnLogin(): Button {
        return this.btnLogin
    }

    /**
     * Created through factory selector 0 on first access.
     */
    val dialogAgreementPrivacyChoose:DialogAgreementPrivacyChoose by lazy { SplashComponentFactory(this, 0).invoke() as DialogAgreementPrivacyChoose }

    /**
     * The positive label varies by caller, retry after a rejected login and confirm after a login
     * network failure. It goes through SplashRetryListener, and cancel uses SplashDialogAction(1).
     */
    fun showErrorDialog(retryResId: Int) {
        val errorBuilder = MaterialDialog(this)
        errorBuilder.message(null, errorMessage, null)
        errorBuilder.positiveButton(retryResId, null, SplashRetryListener(this))
        errorBuilder.negativeButton(R.string.cancel, null, SplashDialogAction(this,1))
        errorBuilder.show()
    }
}
