/*
 * Opens UIMainActivity for an account signed in on a BackendServer and drives its home and
 * settings tabs, with ShadowVpnBuilder standing in for the platform's VPN builder. Helpers build
 * on each other: open builds the screen, openImported also waits until the account's subscription
 * is the active imported profile, and openPaid then adds an hour on the server and taps the
 * refresh icon until the app has stored the new expiry. The tests check the accelerate button for
 * a paid and an unpaid account, repair, notices, the daily sign-in gift, logout, an empty node
 * list and leaving the screen during work, through toasts, dialogs, MMKV keys, ProfileManager and
 * the server's status reports.
 */
package com.galdalio.clash.act

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.galdalio.clash.R
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.fragment.recharge.BackupRechargeActivity
import com.galdalio.clash.view.dialog.RxDialogSureCancel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvarel.vpn.service.ClashVpnService
import com.pelvarel.vpn.service.ProfileManager
import com.pelvarel.vpn.service.ShadowVpnBuilder
import com.pelvarel.vpn.service.store.ServiceStore
import androidx.test.platform.app.InstrumentationRegistry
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
import org.junit.Rule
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
    @get:Rule
    val session = AppSession()

    private val app = RuntimeEnvironment.getApplication()
    private val server = BackendServer("home-test")
    private lateinit var account: Account

    @Before
    fun signIn() {
        account = signedIn(server, "home@example.com")
        // clashRunning is static and so keeps its value across tests in the same JVM; it is reset
        // before every test.
        HomeFragment.clashRunning = false
    }

    @After
    fun stop() = server.stop()

    private fun waitFor(what: String, done: () -> Boolean) = com.galdalio.clash.act.waitFor(what, 600, done)

    private fun open(): UIMainActivity = Robolectric.buildActivity(UIMainActivity::class.java).setup().get()

    private fun UIMainActivity.view(id: Int): View = findViewById(id)

    private fun active() = runBlocking { ProfileManager(app).queryActive() }

    /** The main screen once its start imported the account's subscription. */
    private fun openImported(): UIMainActivity = open().also { waitFor("profile") { active()?.imported == true } }

    /**
     * An account that gets time once its main screen is up (the start imported its subscription),
     * after the refresh icon has fetched the new expiry.
     */
    private fun openPaid(): UIMainActivity {
        val activity = openImported()
        server.accounts.addTime(account, 3_600_000L)
        activity.view(R.id.refresh_expire_iv).performClick()
        // vpn_valid_period holds the expiry in milliseconds, compared with the server's expireAt
        // after the refresh tap.
        waitFor("expiry date") { MMKV.defaultMMKV().decodeLong("vpn_valid_period") == account.expireAt }
        return activity
    }

    @Test
    fun accountPaidAfterTheStartConnectsAndStopsAfterConfirming() {
        val activity = openPaid()
        assertTrue(activity.homeFragment!!.isVisible)
        val expiry = activity.view(R.id.tvExpirationTime) as TextView
        // After the refresh the expiry label must show a date rather than the expired text.
        assertNotEquals(activity.getString(R.string.AccountExpired), expiry.text.toString())

        val button = activity.view(R.id.acceleratedStartup)
        button.performClick()
        // no VPN consent yet: the system's consent screen comes first, and the user agrees
        val service = agreeAndStartVpn(activity)
        waitFor("started") { HomeFragment.clashRunning }
        assertTrue(button.isSelected)
        assertTrue(ShadowToast.showedToast("加速成功"))
        // The server must have received exactly these status reports, in this order, after the
        // connect.
        waitFor("still-connected report") { server.statusReports == listOf("startup 1", "up 1") }

        // With the tunnel running, a second tap asks for confirmation before anything stops.
        button.performClick()
        val confirm = ShadowDialog.getLatestDialog() as RxDialogSureCancel
        confirm.findViewById<View>(R.id.tv_sure_cancel_sure).performClick()
        waitFor("stop requested") { !button.isSelected }
        waitFor("stop report") { server.statusReports.last() == "stop 1" }
        // The stop request reaches ClashVpnService, but clashRunning only turns false once the
        // service is destroyed below.
        assertEquals(ClashVpnService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        waitFor("stopped") { !HomeFragment.clashRunning }
    }

    @Test
    fun expiredAccountGetsTheRechargeDialogAndNoTunnel() {
        // No time is added here, so the account is expired when the button is tapped.
        val activity = open()
        activity.view(R.id.acceleratedStartup).performClick()

        // No service is started; the dialog's pay button leads to BackupRechargeActivity, and the
        // tunnel flag stays false.
        assertNull(shadowOf(app).nextStartedService)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_pay_finish).performClick()
        assertEquals(BackupRechargeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(HomeFragment.clashRunning)
    }

    @Test
    fun repairReimportsTheSubscription() {
        val activity = openPaid()
        val before = active()!!
        // Switching tabs through selectedItemId selects the settings tab as a tap on it would.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_setting
        activity.view(R.id.clInitializationRepair).performClick()
        waitFor("repaired") { ShadowToast.showedToast(activity.getString(R.string.RepairCompletedInit)) }
        val after = active()!!
        assertNotEquals(before.uuid, after.uuid)
        // Repair re-imports the profile: it gets a new uuid but keeps the same subscription
        // source.
        assertEquals(before.source, after.source)
    }

    @Test
    fun noticesShowOnTheHomeBannerAndInTheSettingsDialog() {
        // Set before the screen opens, so its first load fetches these values.
        server.notice = "今晚维护"
        server.latestNotice = "新版本已发布"
        server.downloadUrl = "https://download.example.org/app"
        val activity = open()
        val banner = activity.view(R.id.tvNotice) as TextView
        // Waits for the banner text and for have_read to be written, so the notice has been
        // handled and not just shown.
        waitFor("notices") { banner.text.toString() == "今晚维护" && MMKV.defaultMMKV().decodeString("have_read") != null }
        assertTrue(activity.view(R.id.llNoticeBackground).isShown)

        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_setting
        activity.view(R.id.clNotice).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("新版本已发布", dialog.findViewById<TextView>(R.id.tv_notice_content).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_notice_url).text.endsWith(server.downloadUrl))
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        // The sure button closes only the dialog; the activity keeps running.
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun vipSignInGrantsTheGiftOncePerDay() {
        // The gift length in minutes appears in the success toast checked below.
        server.signGiftMinutes = 30
        val activity = open()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_setting
        assertTrue(activity.settingFragment!!.isVisible)
        assertFalse(activity.homeFragment!!.isVisible)

        activity.view(R.id.tvSignIn).performClick()
        val expiry = activity.view(R.id.expirationTime) as TextView
        waitFor("new expiry") { expiry.text.toString() != activity.getString(R.string.AccountExpired) }
        assertTrue(ShadowToast.showedToast("签到成功，赠送30分钟"))
        // The expiry after the first sign-in, which a second sign-in the same day must leave
        // unchanged.
        val once = account.expireAt
        assertTrue(once > System.currentTimeMillis())
        assertEquals(once, MMKV.defaultMMKV().decodeLong("vpn_valid_period"))

        activity.view(R.id.tvSignIn).performClick()
        // The refusal toast is the CheckFailed text followed by the server's message.
        waitFor("refusal") { ShadowToast.showedToast(activity.getString(R.string.CheckFailed) + "今日已签到") }
        assertEquals(once, account.expireAt)
    }

    @Test
    fun logoutClearsTheSessionAndProfilesAndOpensLogin() {
        val activity = openImported()
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_setting
        activity.view(R.id.clExit).performClick()

        // The session token is cleared and LoginActivity started right after the tap, while the
        // profiles are deleted later, hence the waitFor below.
        assertNull(MMKV.defaultMMKV().decodeString("ph_token"))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        waitFor("profiles deleted") { runBlocking { ProfileManager(app).queryAll() }.isEmpty() }
    }

    @Test
    fun aStoredNodeListWithoutNodesPinsNone() {
        val home = openImported().homeFragment!!
        // With no pinned node name stored, getNodes is run for an empty list and for a Selector
        // group whose proxies list is empty. There is no assert: the test passes when both calls
        // return without throwing.
        MMKV.defaultMMKV().removeValueForKey("node_select_name_key")
        for (nodes in listOf("[]", """["{\"name\":\"Proxy\",\"type\":\"Selector\",\"proxies\":[]}"]""")) {
            ServiceStore(app).nodes = nodes
            runBlocking { home.getNodes() }
        }
    }

    @Test
    fun leavingMidConnectOrMidRepairEndsTheirWorkQuietly() {
        val errors = ArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Collects exceptions that escape on any thread, so errors from background work also make
        // the test fail.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> errors.add(e) }
        try {
            val activity = openPaid()
            // A null prepare result makes the VPN count as consented, so the connect goes on
            // without a consent screen.
            ShadowVpnService.setPrepareResult(null)
            activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_setting
            activity.view(R.id.clInitializationRepair).performClick()
            activity.view(R.id.acceleratedStartup).performClick()
            // The activity is paused, stopped and destroyed while repair and connect are still in
            // progress.
            InstrumentationRegistry.getInstrumentation().run {
                callActivityOnPause(activity); callActivityOnStop(activity); callActivityOnDestroy(activity)
            }
            // About three seconds of looper pumping give the interrupted work time to finish or
            // fail.
            repeat(120) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            // Restores the previous handler even if the test fails, so other tests keep the usual
            // behaviour.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }
}
