/*
 * Screen for changing the password. onCreate sets the layout, prepares the content views and hooks
 * up the back button. onResume looks up the two password fields, their error labels and their
 * visibility checkboxes, and attaches the listeners. The change button's ChangePwdClickListener
 * receives both fields, both error labels, this activity and the ChangePwdViewModel.
 */
package com.galdalio.clash.act

import android.os.Bundle
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import app.ui.click.ClickHandler
import app.ui.handlers.ChangePwdClickListener
import app.ui.handlers.EditTextPasswordVisibilityListener
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseNotTitleActivity
import com.galdalio.clash.view.dialog.RxDialogShapeLoading

class ChangePwdActivity : BaseNotTitleActivity() {

    /**
     * loading动画
     */
    var rxDialogShapeLoading: RxDialogShapeLoading? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pwd)
        showBack()
        // The first child of android.R.id.content is the root of the layout just set, so setupUI
        // works on this screen's own views. It therefore has to come after setContentView.
        val parent = findViewById<ViewGroup>(android.R.id.content)
        val content = parent.getChildAt(0)
        setupUI(content)
        //返回链接
        findViewById<AppCompatImageView>(R.id.aiBack).setOnClickListener(ClickHandler(this, 9))
    }

    override fun onResume() {
        super.onResume()
        //原密码输入框
        val et_original_password = findViewById<EditText>(R.id.et_original_password)
        //原密码错误提示信息
        val tv_original_password_error = findViewById<TextView>(R.id.tv_original_password_error)
        //新密码输入框
        val et_new_password = findViewById<EditText>(R.id.et_new_password)
        //新密码错误提示信息
        val tv_new_password_error = findViewById<TextView>(R.id.tv_new_password_error)
        //修改密码
        val tv_change = findViewById<TextView>(R.id.tv_change)
        //可见
        //原密码是否可见
        val original_password_hide = findViewById<CheckBox>(R.id.cb_original_password_hide)
        original_password_hide.setOnCheckedChangeListener(EditTextPasswordVisibilityListener(et_original_password))
        //新密码是否可见
        val new_password_hide = findViewById<CheckBox>(R.id.cb_new_password_hide)
        new_password_hide.setOnCheckedChangeListener(EditTextPasswordVisibilityListener(et_new_password))
        // The listeners are attached again on every resume, replacing the previous ones.
        // ViewModelProvider returns the same view model for this activity each time, so its state
        // carries over.
        val viewModel = ViewModelProvider(this).get(ChangePwdViewModel::class.java)
        //点修改
        tv_change.setOnClickListener(
            ChangePwdClickListener(et_original_password, tv_original_password_error,
            this,
            et_new_password, tv_new_password_error,
            viewModel)
        )
    }
}
