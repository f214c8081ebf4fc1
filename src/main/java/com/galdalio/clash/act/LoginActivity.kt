/*
 * Runs the login screen. onCreate restores the remembered username, password and checkbox states
 * from MMKV, wires the listeners, builds the tappable agreement text and starts a version check.
 * onClick validates the input, saves or clears the remembered password, hex-encodes the
 * AES-encrypted username, password and OAID, and passes them to LoginAtyVM.login. Replies arrive
 * through httpLoading, httpSuccess and httpFailure, keyed by HttpReqType: a LOGIN success stores
 * the tokens and fires checkLogin, and a CHECK_LOGIN success caches the user data and opens
 * UIMainActivity. The single loading dialog is created lazily and shared by both requests, and
 * loginUserName must be set in onClick before a LOGIN success reads it.
 */
package com.galdalio.clash.act

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.async

import util.ToastHelper
import app.ui.handlers.LoginCheckChangeListener
import app.ui.handlers.LoginSwitchCallback
import app.ui.handlers.RestartClickListener
import app.ui.handlers.LoginPasswordVisibilityListener

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.pelvarel.vpn.common.log.Log as VLog
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.app.MainApplication
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.entity.CheckLoginRsp
import com.galdalio.clash.listener.DownLoadListener
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.AppVersionCheckRsp
import com.galdalio.clash.net.http.entity.LoginRsp
import com.galdalio.clash.util.AESUtil
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.util.Utils
import com.galdalio.clash.util.installApk
import com.galdalio.clash.view.PasswordTransformationMethodBigDot
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.dialog.DialogAppVersion
import com.galdalio.clash.view.dialog.RxDialogShapeLoading
import com.galdalio.clash.vm.LoginAtyVM
import com.galdalio.clash.vm.SplashAtyVM
import com.galdalio.clash.webview.CustomerServiceWebView

class LoginActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Focus is requested first so the input method has a focused view to attach to before
         * SHOW_IMPLICIT asks for the keyboard.
         */
        fun showKeyboard(editText: EditText) {
            editText.requestFocus()
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }

        const val REGISTER_TO_LOGIN_RESULT_CODE = 2
    }

    /**
     * Assigned in onCreate, and observe then routes this view model's request statuses into the
     * http callbacks below.
     */
    lateinit var loginViewMode: LoginAtyVM
    /**
     * Used for the host fallback after a failed login and for downloading the update APK.
     */
    private lateinit var splashAtyVM: SplashAtyVM
    /**
     * Other request types get only the base handling. A LOGIN failure asks SplashHelper for
     * another host, with LoginSwitchCallback receiving the result.
     */
    override fun httpFailure(httpStatus: HttpStatus.Failure) {
        super.httpFailure(httpStatus)
        if (httpStatus.reqType == HttpReqType.LOGIN) {
            //登陆失败需要换host
            SplashHelper(splashAtyVM).getHostWithFallback(LoginSwitchCallback(this))
        } else if (httpStatus.reqType == HttpReqType.CHECK_LOGIN) {      // 如果是检测登录状态失败
            // The loading dialog is closed before deciding whether to retry, and showLoadingDialog
            // reopens it if checkLogin is issued again.
            rxDialogShapeLoading?.let {
                if (it.isShowing) it.cancel()
            }
            Log.e("LoginActivity", resources.getString(R.string.LoginException) + httpStatus.msg)
            // When switchToUntriedServer reports true, checkLogin is re-sent and a repeated
            // failure comes back through this branch. When it reports false, a dialog offers
            // closing or RestartClickListener with argument 1.
            if (!super.switchToUntriedServer()) {
                MaterialDialog(this).show {
                    cornerRadius(null, R.dimen.dp_30)
                    customView(R.layout.lunxunback_view_layout, noVerticalPadding = true)
                    val tvRenewal = getCustomView().findViewById<TextView>(R.id.tvRenewal)
                    val tvClose = getCustomView().findViewById<TextView>(R.id.tvClose)
                    tvClose.setOnClickListener {
                        dismiss()
                    }
                    tvRenewal.setOnClickListener {
                        RestartClickListener(this@LoginActivity, 1).onClick(tvRenewal)
                    }
                }
            } else {
                loginViewMode.checkLogin()
            }
        }
    }

    /**
     * Both request kinds show the same text through one reused dialog, so the step from login to
     * the login check only refreshes the message and never stacks a second dialog.
     */
    override fun httpLoading(httpStatus: HttpStatus.Loading) {
        super.httpLoading(httpStatus)
        if (httpStatus.reqType == HttpReqType.LOGIN) {
            showLoadingDialog(resources.getString(R.string.LoggingIn))
        } else if (httpStatus.reqType == HttpReqType.CHECK_LOGIN) {
            showLoadingDialog(resources.getString(R.string.LoggingIn))
        }
    }

    override fun httpSuccess(httpStatus: HttpStatus.Success) {
        super.httpSuccess(httpStatus)
        if (httpStatus.reqType == HttpReqType.LOGIN) {       //获取结果成功
            val loginRsp = httpStatus.rsp
            VLog.d("HttpReqType.LOGIN rsp==>$loginRsp")
            if (loginRsp is LoginRsp) {
                // Each reply type has its own success code: the string "1000" here, the integer 0
                // for CHECK_LOGIN and 200 for the version check. The tokens, user id and username
                // are written before checkLogin is called, and the dialog stays open because
                // CHECK_LOGIN reuses it.
                if (loginRsp.code == "1000") {
                    MMKV.defaultMMKV().encode("token", loginRsp.data?.vpnToken)
                    MMKV.defaultMMKV().encode("ph_token", loginRsp.data?.phToken)
                    MMKV.defaultMMKV().encode("user_id", loginRsp.data?.userId)
                    MMKV.defaultMMKV().encode("remember_username", loginUserName)//登陆成功就记住用户名
                    MMKV.defaultMMKV().encode("is_register", true)//表示当中登录流程了。
                    loginViewMode.checkLogin()
                } else {
                    dismissLoading()
                    // The toast puts the code in parentheses before the message. For example, code
                    // "1002" with an empty message shows "(1002)" followed by the LoginFailed
                    // string.
                    RxToast.error("(${loginRsp.code})" + if (loginRsp.message.isNullOrEmpty()) resources.getString(R.string.LoginFailed) else loginRsp.message!!, Toast.LENGTH_LONG)
                }
            }
        } else if (httpStatus.reqType == HttpReqType.CHECK_LOGIN) {      //检测登录结果
            // The dialog is dismissed before any branching, so it is closed whether the check
            // passes, fails or returns an unexpected type.
            dismissLoading()
            val checkLoginRsp = httpStatus.rsp
            if (checkLoginRsp is CheckLoginRsp) {
                // A null code counts as failure, like any non-zero code.
                if (checkLoginRsp.code != null && checkLoginRsp.code == 0) {
                    if (checkLoginRsp.data != null) {
                        MainApplication.setUserInfo(checkLoginRsp.data)   // 保存值在静态变量
                    }
                    val expired = checkLoginRsp.data?.expired
                    val isPerfect = checkLoginRsp.data?.isPerfect
                    val userCommand = checkLoginRsp.data?.userCommand
                    // Missing data falls back to conservative values: expired true, validity 0L,
                    // isPerfect true and an empty command. An absent payload is therefore stored
                    // as an expired account.
                    MMKV.defaultMMKV().encode("expired",expired ?: true)
                    MMKV.defaultMMKV().encode("vpn_valid_period",checkLoginRsp.data?.vpnExpireTime ?: 0L)
                    MMKV.defaultMMKV().encode("isPerfect",isPerfect ?: true)
                    MMKV.defaultMMKV().encode("userCommand",userCommand ?: "")
                    // finish takes the login screen off the back stack, so Back from the main
                    // screen does not return here.
                    startActivity(Intent(this, UIMainActivity::class.java))
                    finish()
                } else {
                    dismissLoading()
                    RxToast.error("(${checkLoginRsp.code})" + if (checkLoginRsp.msg.isNullOrEmpty()) resources.getString(R.string.CheckLoginFailure) else checkLoginRsp.msg, Toast.LENGTH_LONG)
                }
            }
        } else if (httpStatus.reqType == HttpReqType.GETAPPVERION) {  //app 版本更新
            // Unlike the other branches, the reply is cast directly rather than tested with is, so
            // a reply of another type throws ClassCastException.
            val appVersionRsp = httpStatus.rsp as AppVersionCheckRsp
            VLog.i("App_VERION_CHECK ==>$appVersionRsp")
            if (appVersionRsp.code != null && appVersionRsp.code == 200) {
                appVersionRsp.data?.let {
                    // isForce takes precedence: a forced update opens a dialog flagged forced, and
                    // otherwise one appears only when isUpgrade is set. An empty versionPath shows
                    // nothing in either case.
                    if (it.isForce) {
                        if (!TextUtils.isEmpty(it.versionPath)) {
                            showUpdateDialog(it.versionPath!!, it.illustrate ?: "", true)
                        }
                    } else {
                        if (it.isUpgrade) {
                            if (!TextUtils.isEmpty(it.versionPath)) {
                                showUpdateDialog(it.versionPath!!, it.illustrate ?: "", false)
                            }
                        }
                    }
                }
            }
        }
    }


    private lateinit var usernameEt: EditText
    lateinit var passwordEt: EditText
    private lateinit var usernameErrorTv: TextView
    private lateinit var passwordErrorTv: TextView

    /**
     * Stays null until the first showLoadingDialog call, which is why the code that closes it uses
     * safe calls.
     */
    private var rxDialogShapeLoading: RxDialogShapeLoading? = null
    lateinit var rememberPasswordCB: CheckBox
    private lateinit var userAgreementCB: CheckBox
    lateinit var userAgreementTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_login)
        val mContentView = findViewById<ViewGroup>(android.R.id.content)
        val mChildOfContent = mContentView.getChildAt(0)
        setupUI(mChildOfContent);
        loginViewMode = ViewModelProvider(this).get(LoginAtyVM::class.java)
        splashAtyVM = ViewModelProvider(this).get(SplashAtyVM::class.java)
        observe(this, loginViewMode)
        //从注册页面注册成功跳转过来会带着用户名
        var bindAccount = intent.getStringExtra("bind_account")
        val rememberedUsername = MMKV.defaultMMKV().decodeString("remember_username")
        if (TextUtils.isEmpty(bindAccount)) {
            //不是从注册页面注册成功跳转过来的
            bindAccount = rememberedUsername
        }
        // onClick removes this key when remember is unchecked, so it may be null here;
        // TextView.setText treats null as empty text.
        val rememberedPassword = MMKV.defaultMMKV().decodeString("remember_password")

        usernameEt = findViewById(R.id.et_username)
        passwordEt = findViewById(R.id.et_password)

        usernameEt.setText(bindAccount)
        passwordEt.setTransformationMethod(PasswordTransformationMethodBigDot())
        passwordEt.setText(rememberedPassword)
        usernameErrorTv = findViewById(R.id.tv_username_error)
        passwordErrorTv = findViewById(R.id.tv_password_error)

        // The defaults differ: remember defaults to true when never stored, while the agreement
        // flag uses decodeBool's default of false and must be ticked once.
        val isRemember = MMKV.defaultMMKV().decodeBool("remember_is_checked", true)
        rememberPasswordCB = findViewById(R.id.cb_remember_password)
        if (!isRemember) {
            rememberPasswordCB.setTextColor(Color.parseColor("#828282"))
        } else{
            rememberPasswordCB.setTextColor(Color.parseColor("#828282"))
        }
        rememberPasswordCB.setChecked(isRemember)
        rememberPasswordCB.setOnCheckedChangeListener(
            LoginCheckChangeListener(this, 0)
        )
        val userAgreement = MMKV.defaultMMKV().decodeBool("user_agreement_is_checked")
        userAgreementTv = findViewById(R.id.tv_user_agreement)
        userAgreementCB = findViewById(R.id.cb_user_agreement)
        if (!userAgreement) {
            userAgreementTv.setTextColor(Color.parseColor("#828282"))
        } else{
            userAgreementTv.setTextColor(Color.parseColor("#4F4F4F"))
        }
        userAgreementCB.setChecked(userAgreement)
        userAgreementCB.setOnCheckedChangeListener(LoginCheckChangeListener(this, 1))
        // Span ranges are fixed character offsets into AgreeAgreement: 5–24 and 27–end for
        // English, 2–8 and 9–15 for other locales. Editing that string resource means editing
        // these offsets, because an end past the text length makes setSpan throw
        // IndexOutOfBoundsException.
        if (resources.configuration.locale.language.equals("en")) {
            val builder = SpannableStringBuilder(resources.getString(R.string.AgreeAgreement))
            builder.setSpan(object : MyClickableSpan() {
                override fun onClick(view: View) {
                    //START:change agree color
                    val span = BackgroundColorSpan(Color.parseColor("#4072FE"))
                    // A tap adds a background span over the same range and reassigns the text so
                    // the highlight appears. Each tap adds another span to the shared builder
                    // before opening the privacy agreement.
                    builder.setSpan(span, 5, 24, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    userAgreementTv.text = builder
                    //END
                    startActivity(
                        Intent(this@LoginActivity, AgreementAndPrivacyActivity::class.java)
                            .putExtra("agreement", "privacy_agreement")
                    )
                }
            }, 5, 24, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            // The second link covers offset 27 to the end of the English string and opens the user
            // agreement.
            builder.setSpan(object : MyClickableSpan() {
                override fun onClick(view: View) {
                    //START:change agree color
                    val span = BackgroundColorSpan(Color.parseColor("#4072FE"))
                    builder.setSpan(span, 27, resources.getString(R.string.AgreeAgreement).length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    userAgreementTv.text = builder
                    //END

                    startActivity(
                        Intent(this@LoginActivity, AgreementAndPrivacyActivity::class.java)
                            .putExtra("agreement", "user_agreement")
                    )
                }
            }, 27, resources.getString(R.string.AgreeAgreement).length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            userAgreementTv.text = builder
            // Without LinkMovementMethod the ClickableSpans receive no taps.
            userAgreementTv.movementMethod = LinkMovementMethod.getInstance();
        } else {
            val builder = SpannableStringBuilder(resources.getString(R.string.AgreeAgreement))
            // Same two-link setup for other locales, using the shorter offset ranges.
            builder.setSpan(object : MyClickableSpan() {
                override fun onClick(view: View) {
                    //START:change agree color
                    val span = BackgroundColorSpan(Color.parseColor("#4072FE"))
                    builder.setSpan(span, 2, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    userAgreementTv.text = builder
                    //END

                    startActivity(
                        Intent(this@LoginActivity, AgreementAndPrivacyActivity::class.java)
                            .putExtra("agreement", "privacy_agreement")
                    )
                }
            }, 2, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            builder.setSpan(object : MyClickableSpan() {
                override fun onClick(view: View) {
                    //START:change agree color
                    val span = BackgroundColorSpan(Color.parseColor("#4072FE"))
                    builder.setSpan(span, 9, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    userAgreementTv.text = builder
                    //END

                    startActivity(
                        Intent(this@LoginActivity, AgreementAndPrivacyActivity::class.java)
                            .putExtra("agreement", "user_agreement")
                    )
                }
            }, 9, 15, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            userAgreementTv.text = builder
            userAgreementTv.movementMethod = LinkMovementMethod.getInstance();
        }


        //是否使密码可见
        findViewById<CheckBox>(R.id.cb_password_hide).setOnCheckedChangeListener(LoginPasswordVisibilityListener(this))

        //登陆
        findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
        //注册
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_forget_pwd).setOnClickListener(this)
        //客服
        findViewById<TextView>(R.id.tv_kefu).setOnClickListener(this)
        // This tip view is shown only when Utils.isHarmonyOs reports true, and otherwise keeps its
        // layout visibility.
        if (Utils.isHarmonyOs()) {
            findViewById<TextView>(R.id.tv_hongmeng_tip).visibility = View.VISIBLE
        }
        // hide the default-password tip when no tourist password is configured
        if ("<TOURIST_PASSWORD>".isEmpty()) {
            findViewById<TextView>(R.id.tv_tip_default_psw).visibility = View.GONE
        }
        // Started last in onCreate. Its reply reaches the GETAPPVERION branch of httpSuccess,
        // which may open the update dialog over the login form.
        loginViewMode.upgradeVersion()
    }


    /**
     * Request code 1 fills both fields from the "username" and "password" extras, while a null
     * data intent leaves the fields untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (data != null) {
                usernameEt.setText(data.extras?.getString("username"))
                passwordEt.setText(data.extras?.getString("password"))
            }
        }
    }

    /**
     * These hold hex strings of the AES output from the latest login attempt and are overwritten
     * on each attempt.
     */
    var encryptedUsername: String = ""
    var encryptedPassword: String = ""
    var encryptedOaid: String = ""
    /**
     * Set only after validation passes, and read by the LOGIN success branch to remember the
     * username.
     */
    private lateinit var loginUserName:String
    override fun onClick(v: View?) {
        if (v == null) return
        if (v.id == R.id.tv_login) {
            //登录逻辑
            val username = usernameEt.text.toString().trim()
            if (username.isBlank()) {
                usernameErrorTv.visibility = View.VISIBLE
                usernameErrorTv.text = getString(R.string.please_input_username)
                showKeyboard(usernameEt)
                return
            }
            if (!CommonUtils.checkUsername(username)) {
                usernameErrorTv.visibility = View.VISIBLE
                usernameErrorTv.text = getString(R.string.username_input_error)
                showKeyboard(usernameEt)
                return
            }
            usernameErrorTv.visibility = View.INVISIBLE
            usernameErrorTv.text = ""
            val password = passwordEt.text.toString().trim()
            if (password.isBlank()) {
                passwordErrorTv.visibility = View.VISIBLE
                passwordErrorTv.text = getString(R.string.please_input_password)
                showKeyboard(passwordEt)
                return
            }
            passwordErrorTv.visibility = View.INVISIBLE
            passwordErrorTv.text = ""
            // Unchecking removes only the password. The username stays stored and is written again
            // on a successful login.
            if (rememberPasswordCB.isChecked) {//是否记住用户名和密码
                MMKV.defaultMMKV().encode("remember_username", username)
                MMKV.defaultMMKV().encode("remember_password", password)
                MMKV.defaultMMKV().encode("remember_is_checked", true)
            } else {
                MMKV.defaultMMKV().removeValueForKey("remember_password")
                MMKV.defaultMMKV().encode("remember_is_checked", false)
            }
            if(TextUtils.isEmpty(username)){
                return
            }
            // Each value is encrypted with AESUtil and then turned into a hex string, so only hex
            // text is sent.
            encryptedUsername = AESUtil.byteArrayToHexStr(AESUtil.encrypt(username))
            encryptedPassword = AESUtil.byteArrayToHexStr(AESUtil.encrypt(password))
            Log.d("OALD", "OAID.....::" + MainApplication.OAID)
            encryptedOaid = AESUtil.byteArrayToHexStr(AESUtil.encrypt(MainApplication.OAID))
            loginUserName=username
            // The agreement is checked after the preferences are written and the values encrypted,
            // so those steps take effect even when this check stops the login.
            if (!userAgreementCB.isChecked) {
                RxToast.warning(resources.getString(R.string.ReadAgreement))
                return
            }
            // The result returns asynchronously through httpLoading, httpSuccess or httpFailure
            // with reqType LOGIN.
            loginViewMode.login(
                encryptedUsername,
                encryptedPassword,
                encryptedOaid
            )
        } else if (v.id == R.id.tv_register) {
            //注册逻辑
            startActivity(Intent(this, RegisterActivity::class.java))
            // Register is the only branch that finishes this screen; forgot password and customer
            // service leave it on the back stack.
            finish()
        } else if (v.id == R.id.tv_kefu) {
            //客服
            startActivity(Intent(this, CustomerServiceWebView::class.java))
        } else if (v.id == R.id.tv_forget_pwd) {
            startActivity(Intent(applicationContext,ForGetPwdActivity::class.java))
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private fun dismissLoading() {
        rxDialogShapeLoading?.let {
            if (it.isShowing) it.cancel()
        }
    }

    /**
     * The first call creates and stores the dialog, and later calls reuse it. The message is
     * updated even while it is showing.
     */
    private fun showLoadingDialog(text: String) {
        val dialog = rxDialogShapeLoading ?: RxDialogShapeLoading(this).also { rxDialogShapeLoading = it }
        dialog.setMessage(text)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }
    /**
     * An empty url shows a toast and opens no dialog, and an empty illustrate falls back to the
     * NewVersion string.
     */
    private fun showUpdateDialog(url: String, illustrate: String, force: Boolean) {
        if (TextUtils.isEmpty(url)) {
            ToastHelper.showToast(resources,R.string.downloadEmpty,"getString(...)")
            return
        }
        var illustrate = illustrate
        if (TextUtils.isEmpty(illustrate)) {
            illustrate = resources.getString(R.string.NewVersion)
        }
        val activity = this@LoginActivity
        // One-element arrays carry mutable state shared by the ok callback and the download
        // listener across taps. The first tap starts the download, a tap during the download only
        // shows a toast, and a tap after it finishes installs from the saved path.
        val downFinish = booleanArrayOf(false)
        val downStart = booleanArrayOf(false)
        val path = arrayOf("")
        DialogAppVersion(this, illustrate, url, force, object : DialogAppVersion.OnClickListener {
            override fun ok(tv_down: TextView, pb_down: ProgressBar) {
                if (downFinish[0]) {
                    installApk(activity, path[0])
                    return
                }
                if (downStart[0]) {
                   ToastHelper.showInfoToast(resources,R.string.downloading,"getString(...)")
                    return
                }
                downStart[0] = true
                splashAtyVM.downLoadFile(url, object : DownLoadListener {
                    override fun error(msg: String) {
                        VLog.d("down error msg==>$msg")
                        // Clearing downStart on error lets the next ok tap retry the download.
                        downStart[0] = false
                    }

                    override fun finish(tempPath: String) {
                        VLog.d("down finish path==>$tempPath")
                         downFinish[0] = true
                        path[0] = tempPath
                        // The APK is installed as soon as the download finishes. The saved path
                        // also lets a later ok tap install it again.
                        installApk(activity, tempPath)
                    }

                    @SuppressLint("SetTextI18n")
                    override fun loading(progress: Int) {
                        // lifecycleScope runs on the main dispatcher, so the views are updated on
                        // the main thread whatever thread reports progress. For example, progress
                        // 42 sets the bar to 42 and the label to "42%".
                        activity.lifecycleScope.async{
                            pb_down.progress = progress
                            tv_down.text = "$progress%"
                        }
                    }

                })
            }

            // Cancel takes no action here, so the download flags keep their values for as long as
            // the dialog instance exists.
            override fun cancel() {}
        }).show()
    }
}
