package com.galdalio.clash.act

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ui.handlers.FetchStatusLogger
import com.galdalio.clash.R
import com.galdalio.clash.app.MainApplication
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.conf.Conf
import com.galdalio.clash.entity.CheckLoginRsp
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.fragment.recharge.BackupRechargeActivity
import com.galdalio.clash.fragment.setting.SettingFragment
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.PhDownloadUrlRsp
import com.galdalio.clash.net.http.entity.SubscriptionRsp
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.view.dialog.DialogBandChoose
import com.galdalio.clash.vm.MainAtyVM
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvarel.vpn.service.ClashManager
import com.pelvarel.vpn.service.ProfileManager
import com.pelvarel.vpn.service.model.Profile
import com.pelvarel.vpn.service.remote.IClashManager
import com.pelvarel.vpn.service.remote.IProfileManager
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The main screen, reached once the session is restored and no update blocks the way: a home
 * tab (accelerate button, line, mode, expiry) and a settings tab. Its companion holds the state
 * other screens share.
 */
class UIMainActivity : BaseActivity() {

    companion object {
        /** The Clash core's manager (proxy groups, health checks) while the screen is up. */
        @JvmStatic
        var clashBinder: IClashManager? = null

        /** The profile manager (subscription profiles) while the screen is up. */
        @JvmStatic
        var profileBinder: IProfileManager? = null

        /** The subscription URL of the signed-in user. */
        @JvmStatic
        var subUrl: String? = null

        /** VPN state: 11 started, 22 starting, 33 stopped. */
        @JvmStatic
        var clashState: Int = 33

        /** UUID of the active profile. */
        @JvmStatic
        var newUuid: String? = null

        /** Global (true) or rule-based proxy mode. */
        @JvmStatic
        var isGlobalMode: Boolean = false

        private var subscribed = false

        /** Whether the subscription has been loaded into a profile. */
        @JvmStatic
        fun setSubscribed(value: Boolean) {
            subscribed = value
        }

        /** A member whose time has not run out, as the last check login reported. */
        @JvmStatic
        fun isVip(): Boolean = !MMKV.defaultMMKV().decodeBool("expired", true)

        /**
         * Points the app's profile (named Conf.getClashConfName) at the subscription [url] with a
         * 30-minute update interval and activates it; the service then fetches it and announces
         * the node list. An existing profile is re-fetched, a missing one created.
         */
        @JvmStatic
        suspend fun applySubscription(url: String) {
            val manager = profileBinder ?: return
            val name = Conf.getClashConfName(MainApplication.getApp())
            val profile = manager.queryAll().firstOrNull { it.name == name }
                ?: manager.queryByUUID(manager.create(Profile.Type.Url, name)) ?: return
            manager.setActive(profile)
            newUuid = profile.uuid.toString()
            if (profile.source == url) {
                manager.update(profile.uuid)
            } else {
                manager.patch(profile.uuid, profile.name, url, 1800000L)
                manager.commit(profile.uuid, FetchStatusLogger(9))
            }
            setSubscribed(true)
        }
    }

    lateinit var mainAtyVM: MainAtyVM
    var homeFragment: HomeFragment? = null
    var settingFragment: SettingFragment? = null
    private var shownFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_ui_main)
        titleBar.visibility = View.GONE
        clashBinder = ClashManager(applicationContext)
        profileBinder = ProfileManager(applicationContext)
        mainAtyVM = ViewModelProvider(this)[MainAtyVM::class.java]
        observe(this, mainAtyVM)
        mainAtyVM.getAirNodes()
        mainAtyVM.getNoticeInfo()
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        navView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    if (homeFragment == null) {
                        homeFragment = HomeFragment()
                    }
                    showFragment(homeFragment!!, "HOME")
                }
                R.id.navigation_setting -> {
                    if (settingFragment == null) {
                        settingFragment = SettingFragment()
                    }
                    showFragment(settingFragment!!, "SETTING")
                }
            }
            true
        }
        navView.selectedItemId = R.id.navigation_home
    }

    /** Adds [fragment] on first show, then only hides the current tab and shows this one. */
    fun showFragment(fragment: Fragment, tag: String) {
        if (shownFragment === fragment) return
        val transaction = supportFragmentManager.beginTransaction()
        shownFragment?.let { transaction.hide(it) }
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.main_container, fragment, tag)
        }
        transaction.commitNow()
        shownFragment = fragment
    }

    override fun onStarted() {
        super.onStarted()
        clashState = HomeFragment.Clash_Started
    }

    override fun onStopped(cause: String?) {
        super.onStopped(cause)
        clashState = HomeFragment.Clash_Stop
    }

    /** Reports the connection while the VPN runs (a heartbeat every ten minutes). */
    fun startUploadTimer() {
        mainAtyVM.stopHeartBeat()
        mainAtyVM.startHeartBeat()
    }

    fun stopUploadTimer() {
        mainAtyVM.stopHeartBeat()
    }

    /** Opens the recharge page. */
    fun goBackupRechargeWeb() {
        startActivity(Intent(this, BackupRechargeActivity::class.java))
    }

    /** The chooser between binding a phone number and an e-mail address. */
    fun showBingDialogChoose() {
        val dialogView = DialogBandChoose(this)
        dialogView.setOnBandClickListener(object : DialogBandChoose.OnBandClickListener {
            override fun onBandClick(isPhone: Boolean) {
                val intent = Intent(CommonUtils.getApp(), BandPhoneActivity::class.java)
                intent.putExtra("isPhone", isPhone)
                startActivity(intent)
            }
        })
        dialogView.show()
    }

    /** The settings tab's expiry after a payment; the home tab is refreshed through [fragments]. */
    fun setExpireDate() { settingFragment?.takeIf { it.isAdded }?.setExpireDate() }

    val fragments: List<Fragment> get() = supportFragmentManager.fragments

    /** Asks the server for the account's state again; the answer refreshes the expiry dates. */
    fun goCheckLogin() {
        mainAtyVM.checkLogin()
    }

    override fun httpSuccess(httpStatus: HttpStatus.Success) {
        super.httpSuccess(httpStatus)
        if (httpStatus.reqType == HttpReqType.CHECK_LOGIN) {
            val response = httpStatus.rsp as CheckLoginRsp
            val data = response.data
            if (response.code?.toInt() == 0 && data != null) {
                val kv = MMKV.defaultMMKV()
                kv.encode("expired", data.expired ?: true)
                kv.encode("vpn_valid_period", data.vpnExpireTime)
            }
            homeFragment?.takeIf { it.isAdded }?.setExpireDate()
            settingFragment?.takeIf { it.isAdded }?.setExpireDate()
        }
        if (httpStatus.reqType == HttpReqType.GET_AIRNODES) {
            val response = httpStatus.rsp as SubscriptionRsp
            // The account's subscription becomes the active profile; a refused answer leaves none.
            if (response.code == "1000" && response.data.isNotEmpty()) {
                subUrl = response.data
                MMKV.defaultMMKV().encode("PROFILE_SUB_URL", response.data)
                lifecycleScope.launch(Dispatchers.IO) { applySubscription(response.data) }
            }
        }
        if (httpStatus.reqType == HttpReqType.PHDOWNLOADURL) {
            // The settings tab's notice dialog shows what is kept here.
            val data = (httpStatus.rsp as PhDownloadUrlRsp).data
            if (data != null) {
                MMKV.defaultMMKV().encode("have_read", data.notice)
                MMKV.defaultMMKV().encode("have_download_read", data.downloadUrl)
            }
        }
    }
}
