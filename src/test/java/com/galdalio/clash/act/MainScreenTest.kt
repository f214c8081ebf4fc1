package com.galdalio.clash.act

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.galdalio.clash.R
import com.galdalio.clash.app.MainApplication
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.fragment.recharge.BackupRechargeActivity
import com.galdalio.clash.view.dialog.RxDialogSureCancel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvarel.vpn.service.ClashManager
import com.pelvarel.vpn.service.ClashVpnService
import com.pelvarel.vpn.service.ProfileManager
import com.pelvarel.vpn.service.ShadowVpnBuilder
import com.pelvarel.vpn.service.model.Profile
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import server.Account
import server.BackendServer

/**
 * The main screen and its two tabs against the backend stand-in and the in-process VPN layer:
 * the accelerate button for a paid-up and for an expired account, the daily sign-in gift and
 * logout.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class MainScreenTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = BackendServer("home-test")
    private lateinit var account: Account

    @Before
    fun signIn() {
        // the keys the splash screen takes from the core for the app's signature
        MainApplication.KEY2 = ClashManager(app).getSS1("home-test")
        MainApplication.IV2 = ClashManager(app).getSS2("home-test")
        account = signedIn(server, "home@example.com")
        HomeFragment.clashRunning = false
    }

    @After
    fun stop() = server.stop()

    private fun waitFor(what: String, done: () -> Boolean) = com.galdalio.clash.act.waitFor(what, 600, done)

    private fun open(): UIMainActivity = Robolectric.buildActivity(UIMainActivity::class.java).setup().get()

    private fun UIMainActivity.view(id: Int): View = findViewById(id)

    @Test
    fun paidUpAccountStartsTheVpnAndStopsItAfterConfirming() {
        server.accounts.signIn(account, 60)
        val activity = open()
        assertTrue(activity.homeFragment!!.isVisible)
        // the refresh icon asks the server again, and the home tab shows the new expiry date
        activity.view(R.id.refresh_expire_iv).performClick()
        val expiry = activity.view(R.id.tvExpirationTime) as TextView
        waitFor("expiry date") { MMKV.defaultMMKV().decodeLong("vpn_valid_period") == account.expireAt }
        assertNotEquals(activity.getString(R.string.AccountExpired), expiry.text.toString())
        // the node list screen's call: the subscription becomes the active profile
        runBlocking { UIMainActivity.setSub2("${server.url}${BackendServer.SUBSCRIBE}?token=${account.vpnToken}") }

        val button = activity.view(R.id.acceleratedStartup)
        button.performClick()
        // no VPN consent yet: the system's consent screen comes first, and the user agrees
        waitFor("consent screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(activity).nextStartedActivityForResult
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        waitFor("service start") { shadowOf(app).peekNextStartedService() != null }
        val start = shadowOf(app).nextStartedService
        assertEquals(ClashVpnService::class.java.name, start.component!!.className)
        val service = Robolectric.buildService(ClashVpnService::class.java, start).create().startCommand(0, 1)
        waitFor("started") { HomeFragment.clashRunning }
        assertTrue(button.isSelected)

        button.performClick()
        val confirm = ShadowDialog.getLatestDialog() as RxDialogSureCancel
        confirm.findViewById<View>(R.id.tv_sure_cancel_sure).performClick()
        waitFor("stop requested") { !button.isSelected }
        assertEquals(ClashVpnService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        waitFor("stopped") { !HomeFragment.clashRunning }
    }

    @Test
    fun expiredAccountGetsTheRechargeDialogAndNoTunnel() {
        val activity = open()
        activity.view(R.id.acceleratedStartup).performClick()

        assertNull(shadowOf(app).nextStartedService)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_pay_finish).performClick()
        assertEquals(BackupRechargeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(HomeFragment.clashRunning)
    }

    @Test
    fun vipSignInGrantsTheGiftOncePerDay() {
        server.signGiftMinutes = 30
        val activity = open()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_setting
        assertTrue(activity.settingFragment!!.isVisible)
        assertFalse(activity.homeFragment!!.isVisible)

        activity.view(R.id.tvSignIn).performClick()
        val expiry = activity.view(R.id.expirationTime) as TextView
        waitFor("new expiry") { expiry.text.toString() != activity.getString(R.string.AccountExpired) }
        assertTrue(ShadowToast.showedToast("签到成功，赠送30分钟"))
        val once = account.expireAt
        assertTrue(once > System.currentTimeMillis())
        assertEquals(once, MMKV.defaultMMKV().decodeLong("vpn_valid_period"))

        activity.view(R.id.tvSignIn).performClick()
        waitFor("refusal") { ShadowToast.showedToast(activity.getString(R.string.CheckFailed) + "今日已签到") }
        assertEquals(once, account.expireAt)
    }

    @Test
    fun logoutClearsTheSessionAndProfilesAndOpensLogin() {
        val activity = open()
        runBlocking { UIMainActivity.profileBinder!!.create(Profile.Type.Url, "old") }
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_setting
        activity.view(R.id.clExit).performClick()

        assertNull(MMKV.defaultMMKV().decodeString("ph_token"))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        waitFor("profiles deleted") { runBlocking { ProfileManager(app).queryAll() }.isEmpty() }
    }
}
