/*
 * Drives the login, register, forgotten-password, change-password and phone-binding screens
 * through their own views against a BackendServer on a loopback port, then checks the screen's
 * outcome (toast, started activity, finishing) together with the server's account store and the
 * MMKV keys the screens write. setUp gives the package a signature, builds the server from that
 * signature's SHA256 digest, points current_host at it and sets MainApplication.KEY2 and IV2 from
 * ClashManager for the same digest. Each test types and taps on a real activity, and because
 * replies arrive on other threads, waitFor keeps pumping the main looper until the expected effect
 * shows.
 */
package com.galdalio.clash.act

import android.app.Activity
import android.content.pm.Signature
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.galdalio.clash.R
import com.galdalio.clash.app.MainApplication
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.AppVersionCheckRsp
import com.galdalio.clash.net.http.entity.VersionCheckData
import com.galdalio.clash.util.AESUtil
import com.pelvarel.vpn.service.ClashManager
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.BackendServer

/** The account screens against the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @get:Rule
    val session = AppSession()

    private val app = RuntimeEnvironment.getApplication()
    private val mmkv = MMKV.defaultMMKV()
    /**
     * Created anew in setUp for every test and stopped in tearDown, so accounts and SMS codes
     * never carry over between tests.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // A signed package, as installed; the keys come from the core for its certificate digest.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("308201a2308201"))
        // Must come after the signatures are set, since the digest is computed from them; the
        // first entry is used, and the !! fail the test if the package reports no signature.
        val signature = AESUtil.getSingInfo(app, app.packageName, "SHA256")!![0]!!
        server = BackendServer(signature)
        // start() returns the server's base URL, which is stored under current_host, the setting
        // the app reads for its backend host.
        mmkv.encode("current_host", server.start())
        ClashManager(app).let {
            // Both values come from the digest that BackendServer was built with, and are written
            // straight into the app's static fields.
            MainApplication.KEY2 = it.getSS1(signature)
            MainApplication.IV2 = it.getSS2(signature)
        }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Polls done for up to 30 seconds: each round runs every task due on the main looper, so
     * callbacks posted from network threads get delivered, then sleeps 20 ms to let background
     * work move on. The closing assert checks done once more, so a condition that turns true right
     * at the deadline still passes; otherwise the test fails with "timed out".
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = findViewById<android.view.View>(id).performClick()
    /**
     * peek does not consume the intent, so waitFor can ask again and again and still see the same
     * started activity; the result is null while nothing has been started.
     */
    private fun Activity.started(): String? = shadowOf(this).peekNextStartedActivity()?.component?.className

    /** An account signed in as LoginActivity leaves it: remembered name and session token. */
    private fun signedIn(name: String, password: String) {
        // Leaves MMKV as a login would without going through the screen: the account exists on the
        // server, its name is remembered and its ph_token is the one a fresh server login hands
        // out.
        server.accounts.register(name, password, password, null)
        mmkv.encode("remember_username", name)
        mmkv.encode("ph_token", server.accounts.login(name, password).account!!.phToken)
    }

    @Test
    fun loginStoresTokensAndOpensMainScreen_wrongPasswordShowsServerMessage() {
        val account = server.accounts.register("13800000001", "secret1", "secret1", null).account!!
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.et_username, "13800000001")
        login.type(R.id.et_password, "wrong1")
        // The agreement box is ticked on both attempts, so only the password differs between the
        // failing and the passing login.
        login.findViewById<CheckBox>(R.id.cb_user_agreement).isChecked = true
        login.tap(R.id.tv_login)
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("密码错误") == true }
        // The failed attempt has to leave token unset; the toast waited for above is the server's
        // message for the wrong password.
        assertNull(mmkv.decodeString("token"))

        login.type(R.id.et_password, "secret1")
        login.tap(R.id.tv_login)
        waitFor { login.started() == UIMainActivity::class.java.name }
        // The account has two tokens, and the login stores each under its own key: vpnToken as
        // token and phToken as ph_token.
        assertEquals(account.vpnToken, mmkv.decodeString("token"))
        assertEquals(account.phToken, mmkv.decodeString("ph_token"))
        assertTrue(login.isFinishing)
    }

    @Test
    fun registerByPhoneWithSmsCode() {
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.type(R.id.et_username, "13800000002")
        register.tap(R.id.tv_sms_code)
        // The SMS code request is sent in the background, so the code is read from the server's
        // store only after it shows up there.
        waitFor { server.accounts.smsCode("13800000002") != null }
        register.type(R.id.et_sms_code, server.accounts.smsCode("13800000002")!!)
        register.type(R.id.et_password, "secret2")
        register.type(R.id.et_password_check, "secret2")
        register.tap(R.id.tv_register)
        waitFor { register.started() == LoginActivity::class.java.name }
        assertTrue(server.accounts.login("13800000002", "secret2").ok)
        // Besides creating the account, a successful registration remembers the phone number as
        // the login name.
        assertEquals("13800000002", mmkv.decodeString("remember_username"))
    }

    @Test
    fun forgotPasswordResetsWithSmsCode() {
        server.accounts.register("13800000003", "old333", "old333", null)
        val forget = Robolectric.buildActivity(ForGetPwdActivity::class.java).setup().get()
        forget.type(R.id.et_username, "13800000003")
        forget.tap(R.id.send_sms_tv)
        // First pass with the slider untouched: neither send_sms_tv nor tv_change_password may
        // reach the server, and the latest toast has to be the slide_verification text.
        forget.tap(R.id.tv_change_password)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(server.accounts.smsCode("13800000003"))
        assertEquals(forget.getString(R.string.slide_verification), ShadowToast.getTextOfLatestToast())
        // Moving the slider to its maximum passes the slide check, after which the same tap does
        // send a code.
        forget.seekBar.progress = forget.seekBar.max
        forget.tap(R.id.send_sms_tv)
        waitFor { server.accounts.smsCode("13800000003") != null }
        forget.type(R.id.et_sms_code, server.accounts.smsCode("13800000003")!!)
        forget.type(R.id.et_password, "new333")
        forget.type(R.id.et_password_check, "new333")
        forget.tap(R.id.tv_change_password)
        waitFor { forget.started() == LoginActivity::class.java.name }
        assertTrue(server.accounts.login("13800000003", "new333").ok)
        // The reset replaces the password: the new one signs in and the old one is refused.
        assertFalse(server.accounts.login("13800000003", "old333").ok)
    }

    @Test
    fun changePasswordSendsUserBackToLogin() {
        signedIn("13800000004", "old444")
        // Set so the test can show that a password change removes the remembered password as well.
        mmkv.encode("remember_password", "old444")
        val change = Robolectric.buildActivity(ChangePwdActivity::class.java).setup().get()
        change.type(R.id.et_original_password, "old444")
        change.type(R.id.et_new_password, "new444")
        change.tap(R.id.tv_change)
        waitFor { change.started() == LoginActivity::class.java.name }
        assertTrue(server.accounts.login("13800000004", "new444").ok)
        assertNull(mmkv.decodeString("remember_password"))
    }

    @Test
    fun bindPhoneWithSmsCode() {
        // The account name is not a phone number; binding attaches the phone to the same account.
        signedIn("trialdevice05", "123456")
        val bind = Robolectric.buildActivity(BandPhoneActivity::class.java).setup().get()
        bind.type(R.id.et_phone_number, "13900000005")
        bind.tap(R.id.tv_sms_code)
        waitFor { server.accounts.smsCode("13900000005") != null }
        bind.type(R.id.et_sms_code, server.accounts.smsCode("13900000005")!!)
        bind.tap(R.id.btn_band)
        waitFor { bind.started() == LoginActivity::class.java.name }
        // nextStartedActivity consumes the intent that started() only peeked at; it carries the
        // bound number as bind_account.
        assertEquals("13900000005", shadowOf(bind).nextStartedActivity.getStringExtra("bind_account"))
        assertEquals("13900000005", mmkv.decodeString("remember_username"))
        assertNull(mmkv.decodeString("ph_token"))
        // After binding, the phone number signs in with the account's original password, the
        // remembered name is replaced by it and the session token is removed.
        assertTrue(server.accounts.login("13900000005", "123456").ok)
    }

    @Test
    fun aSecondTryAfterAWrongPasswordIsAnsweredOnce() {
        signedIn("13800000006", "old666")
        val change = Robolectric.buildActivity(ChangePwdActivity::class.java).setup().get()
        change.type(R.id.et_original_password, "wrong6")
        change.type(R.id.et_new_password, "new666")
        // Toasts are counted from here, so only those caused by the two taps are measured.
        val shown = ShadowToast.shownToastCount()
        change.tap(R.id.tv_change)
        // The first wrong-password reply adds exactly one toast before the second tap.
        waitFor { ShadowToast.shownToastCount() == shown + 1 }
        change.tap(R.id.tv_change)
        shadowOf(Looper.getMainLooper()).idle()
        // A null dialog does not equal false, so this waits until the loading dialog exists and is
        // no longer showing, which is when the second request has been answered.
        waitFor { change.rxDialogShapeLoading?.isShowing == false }
        // Exactly two toasts in total: the second tap was answered once and not twice.
        assertEquals(shown + 2, ShadowToast.shownToastCount())
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("原密码错误"))
    }

    @Test
    fun updateWithoutDescriptionShowsTheDefaultText_failedDownloadCanBeTappedAgain() {
        val hits = AtomicInteger()
        // Port 0 lets the system pick a free loopback port; every request to /clash.apk is counted
        // and answered with 500 and no body, so each download attempt fails.
        val files = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/clash.apk") { hits.incrementAndGet(); it.sendResponseHeaders(500, -1); it.close() }
            start()
        }
        try {
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            // Handing the version-check reply straight to httpSuccess skips the network; the reply
            // is forced and has no description, so the dialog must show the NewVersion text.
            login.httpSuccess(HttpStatus.Success(HttpReqType.GETAPPVERION, AppVersionCheckRsp(200,
                VersionCheckData(isForce = true, versionPath = "http://127.0.0.1:${files.address.port}/clash.apk"))))
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(app.getString(R.string.NewVersion), dialog.findViewById<TextView>(R.id.tv_notice_content).text.toString())
            val sure = dialog.findViewById<android.view.View>(R.id.tv_sure)
            sure.performClick()
            waitFor { hits.get() == 1 }
            // Taps again on every poll until a second request arrives, showing the button still
            // starts a download after the first one failed.
            waitFor { sure.performClick(); hits.get() >= 2 }
        } finally {
            // Runs even when an assert fails, so the file server never outlives the test.
            files.stop(0)
        }
    }
}
