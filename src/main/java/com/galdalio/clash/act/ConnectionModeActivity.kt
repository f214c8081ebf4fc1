/*
 * Lets the user choose between smart (PAC) and global proxy modes and shows the stored app-access
 * mode. onCreate binds the views, reads "global_model" from MMKV and calls applyProxyMode. That
 * method updates the static HomeFragment.isGlo flag and the two selection icons, then broadcasts
 * ACTION_GLOBAL_MODE to this app's own package. Clicks go to ProxyModeClickListener with codes 0
 * to 4, and onProxyModeChanged closes the screen with RESULT_OK.
 */
package com.galdalio.clash.act

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.ui.handlers.ProxyModeClickListener
import com.pelvarel.vpn.common.constants.Intents
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.view.popwindow.CommonPopupWindow

class ConnectionModeActivity : BaseActivity() {
    /**
     * 智能模式选择
     */
    lateinit var cardIntelligentModeSelect: ConstraintLayout

    /**
     * 全局模式
     */
    lateinit var clGlobalMode: ConstraintLayout

    /**
     * 应用模式
     */
    lateinit var clApplicationMode: ConstraintLayout

    /**
     * 访问控制应用
     */
    lateinit var clAccessControlApplication: ConstraintLayout

    /**
     * 选择的应用模式名称
     */
    lateinit var tbApplicationMode: TextView

    var applicationModePopup: ApplicationModePopup? = null

    var popupLayoutGravity: CommonPopupWindow.LayoutGravity? = null

    /**
     * PAC and GLOBAL differ only in one boolean, false for PAC and true for GLOBAL, which is sent
     * as the "mode" extra and copied into isGlo. PACKAGE falls into the empty branch and changes
     * nothing. setPackage limits delivery to receivers in this app.
     */
    fun applyProxyMode(mode: ProxyMode) {
        when (mode) {
            ProxyMode.PAC -> {
                HomeFragment.isGlo = false
                aiIntelligentModeSelect.isSelected = true
                aiGlobalMode.isSelected = false

                val intent = Intent(Intents.ACTION_GLOBAL_MODE)
                intent.putExtra("mode", false)
                sendBroadcast(intent.setPackage(packageName))
            }
            ProxyMode.GLOBAL -> {
                HomeFragment.isGlo = true
                aiIntelligentModeSelect.isSelected = false
                aiGlobalMode.isSelected = true

                val intent = Intent(Intents.ACTION_GLOBAL_MODE)
                intent.putExtra("mode", true)
                sendBroadcast(intent.setPackage(packageName))
            }
            else -> {}
        }
    }

    fun onProxyModeChanged() {
        // An empty Intent is returned, so the caller gets the OK result with no extras.
        setResult(RESULT_OK, Intent())
        finish()
    }

    lateinit var aiIntelligentModeSelect: AppCompatImageView
    lateinit var aiGlobalMode: AppCompatImageView

    enum class ProxyMode{PAC,GLOBAL,PACKAGE}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.connection_mode_layout)
        val viewModel = ViewModelProvider(this).get(ProxyModeAtyVM::class.java)
        cardIntelligentModeSelect = findViewById(R.id.cardIntelligentModeSelect)
        clGlobalMode = findViewById(R.id.clGlobalMode)
        // The icon fields must be bound before applyProxyMode runs below, because it reads them,
        // and reading a lateinit field before it is set throws
        // UninitializedPropertyAccessException. A missing "global_model" value reads as false, so
        // the screen opens in PAC mode and sends that broadcast at startup.
        aiIntelligentModeSelect = findViewById(R.id.aiIntelligentModeSelect)
        aiGlobalMode = findViewById(R.id.aiGlobalMode)
        clApplicationMode = findViewById(R.id.clApplicationMode)
        clAccessControlApplication = findViewById(R.id.clAccessControlApplication)
        tbApplicationMode = findViewById(R.id.tbApplicationMode)

        //返回连接
        findViewById<AppCompatImageView>(R.id.aiBack).setOnClickListener(ProxyModeClickListener(this, 0))

        // 获取当前的代理模式
        val currentProxyMode = if (MMKV.defaultMMKV().decodeBool("global_model", false))
        {ProxyMode.GLOBAL}else{ProxyMode.PAC}


        // 设置当前的代理模式
        applyProxyMode(currentProxyMode)

        //设置全局模式
        clGlobalMode.setOnClickListener(ProxyModeClickListener(this, 1))

        //设置智能模式选择
        cardIntelligentModeSelect.setOnClickListener(ProxyModeClickListener(this, 2))

        //设置应用模式
        clApplicationMode.setOnClickListener(ProxyModeClickListener(this, 3))

        //设置访问控制应用
        clAccessControlApplication.setOnClickListener(ProxyModeClickListener(this, 4))

        //设置应用模式选择
        val applicationMode = MMKV.defaultMMKV().decodeString("ApplicationMode", "")
        // An empty or missing value skips the when, so tbApplicationMode keeps the text the layout
        // gives it; an unknown value leaves it unchanged too.
        if (!applicationMode.isNullOrEmpty()) {
            when (applicationMode) {
                "AllApp", "" -> {
                    tbApplicationMode.setText(R.string.allow_all_apps)
                }
                "ChooseApp" -> {
                    tbApplicationMode.setText(R.string.allow_selected_apps)
                }

                "noChooseApp" -> {
                    tbApplicationMode.setText(R.string.deny_selected_apps)
                }
            }
        }

    }
}
