/*
 * Binds a phone number or, when the "isPhone" extra is false, an email address to the account.
 * onCreate looks up the views and hands clicks to BandPhoneClickListener instances that share this
 * activity and one BandphoneAtyVM. It observes the view model's status data through
 * BandPhoneStatusHandler. countDown locks the code button for sixty seconds, and onDestroy cancels
 * that timer.
 */
package com.galdalio.clash.act

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import app.ui.click.ClickHandler
import app.ui.handlers.BandPhoneClickListener
import app.ui.handlers.BandPhoneStatusHandler
import app.ui.handlers.FunctionAdapterObserver
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseNotTitleActivity
import com.galdalio.clash.view.dialog.RxDialogShapeLoading

class BandPhoneActivity : BaseNotTitleActivity() {

    /**
     * Set from the "isPhone" extra in onCreate with a default of true, so only an explicit false
     * switches the screen to email labels.
     */
    var bandPhone = false

    lateinit var et_phone_number: EditText

    lateinit var et_sms_code: EditText

    private lateinit var smsCodeText: TextView

    private lateinit var accountText: TextView

    private lateinit var titleText: TextView

    lateinit var rxDialogShapeLoading: RxDialogShapeLoading

    var phoneNumber = ""


    /**
     * Stays null until countDown first runs, which is why onDestroy uses a safe call.
     */
    var  countDownTimer: CountDownTimer?  = null

    /**
     * Disables the code view for 60 s and ticks every second; integer division truncates, so
     * 42,500 ms left shows "42 S". onFinish re-enables the view and restores the request label.
     */
    fun countDown(){
        smsCodeText.isEnabled = false
        countDownTimer = object : CountDownTimer(60*1000, 1000){
            override fun onTick(millisRemaining: Long) {
                smsCodeText.text =((millisRemaining/1000).toString() + " S")
            }
            override fun onFinish() {
                smsCodeText.isEnabled = true
                smsCodeText.setText(resources.getString(R.string.ObtainVerificationCode))
            }
        }.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bandPhone  = this.intent.getBooleanExtra("isPhone",true)
        setContentView(R.layout.activity_band_phone)

        // Scoped to this activity, so the same view model survives configuration changes and is
        // shared by both click listeners and the status observer.
        val vm: BandphoneAtyVM = ViewModelProvider(this).get(BandphoneAtyVM::class.java)

        et_phone_number = findViewById(R.id.et_phone_number)
        accountText = findViewById(R.id.tv_account)
        titleText  = findViewById(R.id.tv_title)

        et_sms_code = findViewById(R.id.et_sms_code)
        findViewById<AppCompatImageView>(R.id.aiBack).setOnClickListener(ClickHandler(this ,8))

        //设置点击事件
        smsCodeText  = findViewById(R.id.tv_sms_code)
        // The same listener class serves both views; 0 marks the code request and
        // 1 marks the bind button.
        smsCodeText.setOnClickListener(BandPhoneClickListener(0, this, vm))
        findViewById<View>(R.id.btn_band).setOnClickListener(BandPhoneClickListener(1, this, vm))

        // Only the email case rewrites the title and account label; the phone case keeps the
        // layout's own text.
        if(!bandPhone){
            titleText.text = resources.getString(R.string.bindingEmail)
            accountText.text = resources.getString(R.string.email)
        }


        // Bound to this activity's lifecycle, so status updates arrive only while it is started
        // and the observer is removed on destroy.
        vm.getStatusData().observe(this, FunctionAdapterObserver(0, BandPhoneStatusHandler(this)))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks so they no longer write to views of a destroyed activity.
        countDownTimer?.cancel()
    }

}
