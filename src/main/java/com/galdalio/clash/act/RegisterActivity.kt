/*
 * Drives phone-number registration. onClick checks the SMS code, the phone number and both
 * password fields in that order, then builds a JSON body. It encrypts that body with a key and IV
 * that onCreate fetched through the wrapped ClashManager, and passes the hex result to
 * RegisterAtyVM. The view model's results come back through httpLoading, httpSuccess and
 * httpFailure, which branch on the request type. A successful registration stores the phone number
 * and flags in MMKV and opens LoginActivity, while a successful SMS-code response starts a
 * 60-second countdown on the code button.
 */
package com.galdalio.clash.act

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import app.ui.handlers.PasswordVisibilityListener
import app.ui.handlers.RegisterClickListener
import com.pelvarel.vpn.service.ClashManager
import com.pelvarel.vpn.service.remote.IClashManager
import com.pelvarel.vpn.service.remote.wrap
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.app.MainApplication
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.GetSMSCodeRsp
import com.galdalio.clash.net.http.entity.RegisterRsp
import com.galdalio.clash.util.AESUtil
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.util.Utils
import com.galdalio.clash.view.PasswordTransformationMethodBigDot
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.dialog.RxDialogShapeLoading

class RegisterActivity : BaseActivity(), View.OnClickListener {
    lateinit var usernameEt: EditText
    lateinit var passwordEt: EditText
    lateinit var passwordEtCheck: EditText
    private lateinit var usernameErrorTv: TextView
    private lateinit var passwordErrorTv: TextView
    /**
     * Set from the trimmed input on each register tap and overwritten with the server's
     * phoneNumber on success; as a lateinit it cannot be read before the first tap.
     */
    private lateinit var username: String
    private lateinit var password: String
    private lateinit var passwordCheck: String
    private lateinit var tvSmSCode: TextView
    private lateinit var etSmSCode: EditText
    private lateinit var rxDialogShapeLoading: RxDialogShapeLoading
    lateinit var registerAtyVM: RegisterAtyVM
    private var countDownTimer: CountDownTimer? = null
    /**
     * Key and IV for the register payload; both stay empty unless onCreate obtains them, and while
     * either is empty a register tap builds the JSON but sends nothing.
     */
    private var registerKey: String = ""
    private var registerKiv: String = ""



    @Suppress("DEPRECATION")
    override fun httpFailure(httpStatus: HttpStatus.Failure) {
        // Both request types close the loading dialog and show the server message after the same
        // fixed prefix; any other type is ignored.
        when (httpStatus.reqType) {
            HttpReqType.BaseREGISTER -> {
                rxDialogShapeLoading.cancel()
                RxToast.error("注册失败:" + httpStatus.msg)
            }
            HttpReqType.GETSMSCODE -> {
                rxDialogShapeLoading.cancel()
                RxToast.error("注册失败:" + httpStatus.msg)
            }
            else -> {}
        }
    }

    override fun httpLoading(httpStatus: HttpStatus.Loading) {
        // Only the register request shows the loading dialog, with its own message; SMS-code
        // requests run without it.
        when (httpStatus.reqType) {
            HttpReqType.BaseREGISTER -> {
                rxDialogShapeLoading.setMessage("注册中...")
                rxDialogShapeLoading.show()
            }
            else -> {}
        }
    }

    @Suppress("DEPRECATION")
    override fun httpSuccess(httpStatus: HttpStatus.Success) {
        when (httpStatus.reqType) {
            HttpReqType.BaseREGISTER -> {
                rxDialogShapeLoading.cancel()
                // The register response code is a String compared with "200", while the SMS
                // response below is compared as the number 1000.
                val registerRsp = httpStatus.rsp as RegisterRsp
                if (registerRsp.code == "200") {
                    RxToast.success("注册成功")
                    // 保存登录状态
                    if (httpStatus.rsp.data != null) {
                        username = httpStatus.rsp.data.phoneNumber.toString()
                        // The three values are written to the default MMKV instance before
                        // LoginActivity starts, so that screen can read them.
                        MMKV.defaultMMKV().encode("remember_username", username)
                        MMKV.defaultMMKV().encode("is_register", true)
                        MMKV.defaultMMKV().encode("note_default_psw", true)
                        startActivity(Intent(this, LoginActivity::class.java))
                        finish()
                    }
                } else {
                    RxToast.error("注册失败:(" + registerRsp.code + ")" + registerRsp.message)
                }
            }
            HttpReqType.GETSMSCODE -> {
                val smsCodeRsp = httpStatus.rsp as GetSMSCodeRsp
                when (smsCodeRsp.code) {
                    1000 -> {
                        RxToast.success(resources.getString(R.string.VerificationCodeSent))
                        // Disabling the button blocks another request until onFinish re-enables it
                        // and restores its label.
                        tvSmSCode.isEnabled = false
                        countDownTimer =
                            object : CountDownTimer(60000, 1000) {
                                @SuppressLint("SetTextI18n")
                                override fun onTick(millisUntilFinished: Long) {
                                    tvSmSCode.text = "${millisUntilFinished / 1000} S"
                                }

                                override fun onFinish() {
                                    tvSmSCode.isEnabled = true
                                    tvSmSCode.text = resources.getString(R.string.ObtainVerificationCode)
                                }
                            }
                        // The timer is kept in countDownTimer so that onDestroy can cancel it.
                        countDownTimer!!.start()
                    }
                    else -> RxToast.warning(resources.getString(R.string.VerificationCodeSentFail) + smsCodeRsp.message)
                }
            }
            else -> {}
        }
    }

    companion object {
        /**
         * showSoftInput opens the keyboard on the field, and leaves one that is already open.
         */
        private fun focusAndShowKeyboard(text: EditText) {
            // Focus comes first so the input method targets this field; SHOW_IMPLICIT makes it an
            // implicit request that the system may ignore.
            text.requestFocus()
            val systemService = text.context.getSystemService(Context.INPUT_METHOD_SERVICE)
            (systemService as InputMethodManager).showSoftInput(text, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * After the default back handling, LoginActivity is opened explicitly so that leaving
     * registration always lands on the login screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_register -> {
                // The SMS code is checked first, so an empty code ends the tap before any other
                // field is checked or its error label changes.
                var smSCode = etSmSCode.text.toString().trim()
                if (smSCode.isEmpty()) {
                    RxToast.error("验证码不能为空")
                    return
                }
                username = usernameEt.text.toString().trim()
                // Checks run in a fixed order and stop at the first failure; a failing field gets
                // its message and keyboard focus, while a passing check hides and clears its
                // label.
                when {
                    username.isBlank() -> {
                        usernameErrorTv.visibility = View.VISIBLE
                        usernameErrorTv.text = getString(R.string.please_input_username)
                        focusAndShowKeyboard(usernameEt)
                    }
                    // Which phone numbers pass is decided by CommonUtils.checkUsername.
                    CommonUtils.checkUsername(username).not() -> {
                        usernameErrorTv.visibility = View.VISIBLE
                        usernameErrorTv.text = getString(R.string.username_input_error1)
                        focusAndShowKeyboard(usernameEt)
                    }
                    else -> {
                        usernameErrorTv.visibility = View.INVISIBLE
                        usernameErrorTv.text = ""
                        password = passwordEt.text.toString().trim()
                        when {
                            password.isBlank() -> {
                                passwordErrorTv.visibility = View.VISIBLE
                                passwordErrorTv.text = getString(R.string.please_input_password)
                                focusAndShowKeyboard(passwordEt)
                            }
                            else -> {
                                // Both passwords are trimmed before the comparison, so "abc " and
                                // "abc" count as equal, and the trimmed value is what gets sent.
                                passwordCheck = passwordEtCheck.text.toString().trim()
                                when {
                                    passwordCheck.isBlank() -> {
                                        passwordErrorTv.visibility = View.VISIBLE
                                        passwordErrorTv.text = getString(R.string.please_input_password_check)
                                        focusAndShowKeyboard(passwordEtCheck)
                                    }
                                    // A mismatch shows an error but, unlike the other failing
                                    // checks, moves no focus.
                                    password != passwordCheck -> {
                                        passwordErrorTv.visibility = View.VISIBLE
                                        passwordErrorTv.text = getString(R.string.please_input_password_double_err)
                                    }
                                    else -> {
                                        passwordErrorTv.visibility = View.INVISIBLE
                                        passwordErrorTv.text = ""
                                        // The plain JSON carries the phone number, both passwords,
                                        // the fixed invitationCode and from values, a device ID
                                        // from Utils.getUniqueID and the SMS code.
                                        val jsonObject = JsonObject()
                                        jsonObject.addProperty("phoneNumber", username)
                                        jsonObject.addProperty("password", password)
                                        jsonObject.addProperty("password_check", passwordCheck)
                                        jsonObject.addProperty("invitationCode", "182263")
                                        jsonObject.addProperty("from", "5")
                                        jsonObject.addProperty("androidDevice", Utils.getUniqueID(this))
                                        jsonObject.addProperty("smsCode", smSCode)
                                        // The JSON string is encrypted with registerKey and
                                        // registerKiv and converted to a hex string. That string
                                        // becomes the only map entry, "data", which
                                        // registerBySMSCode serialises into the request body.
                                        if (registerKey.isNotEmpty() && registerKiv.isNotEmpty()) {
                                            AESUtil.byteArrayToHexStr(
                                                AESUtil.RegisterEncrypt(
                                                    jsonObject.toString(),
                                                    registerKey,
                                                    registerKiv
                                                )
                                            ).let { signStr ->
                                                mutableMapOf<String, String>(
                                                    "data" to signStr,
                                                ).let {
                                                    registerAtyVM.registerBySMSCode(
                                                        it
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            R.id.tv_login -> {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }
    }
    var smsAccount: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // setupUI is applied to the layout root, the first child of the content frame.
        setupUI(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        this.usernameEt = findViewById<EditText>(R.id.et_username)
        this.passwordEt = findViewById<EditText>(R.id.et_password)
        this.passwordEtCheck = findViewById<EditText>(R.id.et_password_check)
        (this.passwordEt).transformationMethod = PasswordTransformationMethodBigDot()
        (this.passwordEtCheck).transformationMethod = PasswordTransformationMethodBigDot()
        this.usernameErrorTv = findViewById<TextView>(R.id.tv_username_error)
        this.passwordErrorTv = findViewById<TextView>(R.id.tv_password_error)
        this.tvSmSCode = findViewById<TextView>(R.id.tv_sms_code)
        this.etSmSCode = findViewById(R.id.et_sms_code)
        // The back icon and the SMS-code button share RegisterClickListener and are told apart by
        // the second argument, 0 or 1.
        findViewById<AppCompatImageView>(R.id.aiBack).also {
            it.setOnClickListener(RegisterClickListener(this, 0))
        }
        this.rxDialogShapeLoading = RxDialogShapeLoading(this)
        (this.tvSmSCode).setOnClickListener(RegisterClickListener(this, 1))
        findViewById<CheckBox>(R.id.cb_password_hide)
            .also { it.setOnCheckedChangeListener(PasswordVisibilityListener(this)) }
        findViewById<CheckBox>(R.id.cb_password_hide_check)
            .also { it.setOnCheckedChangeListener(PasswordVisibilityListener(this)) }
        findViewById<TextView>(R.id.tv_register).also { it.setOnClickListener(this) }
        findViewById<TextView>(R.id.tv_login).also { it.setOnClickListener(this) }
        (MainApplication.app?.let { ClashManager(it).wrap() as IClashManager })?.also {
                iProxyManager ->
            val singInfo = AESUtil.getSingInfo(this, "com.galdalio.clash", "SHA256")!!
            if (singInfo.isNotEmpty()) {
                // The first entry is passed to all four getters: getSS1 and getSS2 fill
                // MainApplication.KEY2 and IV2, and the other two supply the register key and IV.
                singInfo[0]!!.let {
                    val ss1 = iProxyManager.getSS1(it)
                    val ss2 = iProxyManager.getSS2(it)
                    registerKey = iProxyManager.getRegisterKey(it)
                    registerKiv = iProxyManager.getRegisterKiv(it)
                    MainApplication.KEY2 = ss1
                    MainApplication.IV2 = ss2
                }
            }
        }
        // observe registers this activity for the view model's request results, which drive the
        // http callbacks above.
        registerAtyVM = ViewModelProvider(this)[RegisterAtyVM::class.java]
        registerAtyVM.also { this.observe(this, it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from writing to tvSmSCode after the activity is
        // destroyed.
        countDownTimer?.cancel()
    }
}
