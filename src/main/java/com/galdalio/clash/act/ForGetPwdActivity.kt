/*
 * Lets a user reset a forgotten password with an SMS code, guarded by a slide-to-verify seek bar.
 * The send-code and change-password clicks both refuse to act until the bar is at its maximum.
 * Then they show a loading view and call ForGetPwdVM, and the matching httpSuccess or httpFailure
 * branch hides it again. A successful code request starts a one-second Timer running
 * ForGetPwdTimerTask, which reads and decrements sms_timer_num and clears the timer fields on this
 * activity. Those fields are therefore shared between the Timer thread and the UI thread.
 */
package com.galdalio.clash.act

import android.os.Build
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.ui.handlers.showResetPasswordResult
import app.ui.handlers.SendSmsResultHandler
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseNotTitleActivity
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.view.PasswordTransformationMethodBigDot
import com.galdalio.clash.view.RxToast
import java.util.Timer
import kotlinx.coroutines.launch

/**
 * 忘记密码
 */
class ForGetPwdActivity :
    BaseNotTitleActivity(),
    SeekBar.OnSeekBarChangeListener,
    CompoundButton.OnCheckedChangeListener {


    lateinit var et_sms_code: EditText
    lateinit var et_password_check: EditText
    lateinit var et_password: EditText
    lateinit var et_username: EditText
    lateinit var sb_tv: TextView

    /**
     * Seconds left on the resend countdown. ForGetPwdTimerTask shows it and counts it down to -1,
     * at which point the send button is re-enabled.
     */
    var sms_timer_num: Int = 60

    //短信 timer
    var timerTask: ForGetPwdTimerTask? = null
    /**
     * Set in httpSuccess, and cleared either by ForGetPwdTimerTask when the count runs out or by
     * onDestroy.
     */
    var timer: Timer? = null

    lateinit var send_sms_tv: TextView
    lateinit var forGetPwdVM: ForGetPwdVM
    lateinit var seekBar: SeekBar

    /**
     * Each checkbox toggles only its own field. Checked shows the password in plain text;
     * unchecked masks it with PasswordTransformationMethodBigDot.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.cb_password_hide -> {
                if (isChecked) {
                    et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    et_password.transformationMethod =
                        PasswordTransformationMethodBigDot()
                }
            }
            R.id.cb_password_check_hide -> {
                if (isChecked) {
                    et_password_check.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    et_password_check.transformationMethod = PasswordTransformationMethodBigDot()
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pwd)
        showBack()
        // Given the first child of the content view, which is the root inflated from
        // activity_forget_pwd.
        setupUI(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        forGetPwdVM = ViewModelProvider(this@ForGetPwdActivity).get(ForGetPwdVM::class.java)
        observe(this, forGetPwdVM)
        seekBar = this@ForGetPwdActivity.findViewById(R.id.sb)
        sb_tv = this@ForGetPwdActivity.findViewById(R.id.tv_seekbar)
        send_sms_tv = this@ForGetPwdActivity.findViewById(R.id.send_sms_tv)
        et_username = this@ForGetPwdActivity.findViewById(R.id.et_username)
        et_sms_code = this@ForGetPwdActivity.findViewById(R.id.et_sms_code)
        et_password_check = this@ForGetPwdActivity.findViewById(R.id.et_password_check)
        et_password = this@ForGetPwdActivity.findViewById(R.id.et_password)
        // This activity listens to both checkboxes; onCheckedChanged tells them apart by view id.
        this@ForGetPwdActivity.findViewById<CheckBox>(R.id.cb_password_hide)
            .setOnCheckedChangeListener(
                this@ForGetPwdActivity
            )
        this@ForGetPwdActivity.findViewById<CheckBox>(R.id.cb_password_check_hide)
            .setOnCheckedChangeListener(
                this@ForGetPwdActivity
            )
        // Progress changes drive the label text in onProgressChanged and onStopTrackingTouch.
        seekBar.setOnSeekBarChangeListener(this@ForGetPwdActivity)

        //修改密码
        this@ForGetPwdActivity.findViewById<TextView>(R.id.tv_change_password).setOnClickListener {
            // Nothing is sent until the verification bar is slid to its end.
            if (seekBar.progress != seekBar.max) {
                RxToast.warning(getString(R.string.slide_verification))
                return@setOnClickListener
            }
            // Paired with hideLoading in the ChangeForget branches of httpSuccess and httpFailure.
            // The four field values are passed as typed, with no local checks.
            showLoading("", this)
            forGetPwdVM.phChangeForget(
                et_username.text.toString(),
                et_password.text.toString(),
                et_password_check.text.toString(),
                et_sms_code.text.toString()
            )
        }
        // 发送短信验证码
        send_sms_tv.setOnClickListener {
            // Same slide check as the change-password button.
            if (seekBar.progress != seekBar.max) {
                RxToast.warning(getString(R.string.slide_verification))
                return@setOnClickListener
            }
            showLoading("", this)
            // Only the username is sent; a success starts the resend countdown.
            forGetPwdVM.phPwdSMSCode(et_username.text.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //定时器销毁
        timerTask?.cancel()
        timer?.purge()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    override fun httpFailure(httpStatus: HttpStatus.Failure) {
        super.httpFailure(httpStatus)

        // Both request types get the same handling: hide loading and show the generic error
        // string. Other request types are ignored here.
        when (httpStatus.reqType) {

            // 找回密码
            HttpReqType.ChangeForget -> {

                hideLoading()
                launch {
                    RxToast.error(getString(R.string.AAEr))
                }
            }
            // 短信验证码
            HttpReqType.PwdSMSCode -> {
                hideLoading()
                launch {
                    RxToast.error(getString(R.string.AAEr))
                }
            }

            else -> {

            }
        }
    }


    override fun httpSuccess(httpStatus: HttpStatus.Success) {
        super.httpSuccess(httpStatus)
        when (httpStatus.reqType) {
            HttpReqType.ChangeForget -> {
                hideLoading()
                launch {
                    // The reset result is handed to showResetPasswordResult together with this
                    // activity.
                    httpStatus.showResetPasswordResult(this@ForGetPwdActivity)
                }
            }
            // 短信验证码
            HttpReqType.PwdSMSCode -> {
                hideLoading()
                launch {
                    SendSmsResultHandler(httpStatus, this@ForGetPwdActivity).handle()
                    // 开始倒计时
                    sms_timer_num = 60
                    // A fresh Timer is made per successful send, since a cancelled java.util.Timer
                    // cannot be scheduled again.
                    timer = Timer()
                    timerTask = ForGetPwdTimerTask(this@ForGetPwdActivity)
                    timer?.schedule(timerTask, 0, 1000)
                }
            }
            else -> {

            }
        }
    }


    /**
     * 当进度发生改变时触发
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (seekBar != null) {
            // Only reaching the maximum changes the label. Smaller values leave it unchanged until
            // the drag ends.
            if (seekBar.progress == seekBar.max){
                sb_tv.text = resources.getString(R.string.verification_success)
                // Context.getColorStateList exists from API 23; older releases use the deprecated
                // Resources method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    sb_tv.setTextColor(
                        getColorStateList(R.color.white)
                    )
                } else {
                    @Suppress("DEPRECATION")
                    sb_tv.setTextColor(resources.getColorStateList(R.color.white))
                }
            }
        }
    }

    /**
     * 当拖动结束时触发
     * @param seekBar
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar != null) {
            // Releasing short of the end puts the prompt back in yellow; the progress itself is
            // left where it was.
            if (seekBar.progress != seekBar.max) {
                sb_tv.text = resources.getString(R.string.slide_verification)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    sb_tv.setTextColor(
                        getColorStateList(R.color.yellow)
                    )
                } else {
                    @Suppress("DEPRECATION")
                    sb_tv.setTextColor(resources.getColorStateList(R.color.yellow))
                }
            }
        }
    }

    /**
     * 当拖动开始时触发
     * @param seekBar
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }
}
