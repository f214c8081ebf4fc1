/*
 * Runs SplashActivity's launch flow against a local BackendServer. The flow covers the agreement
 * dialog, the permission request, trial registration with or without a captcha, sign-in from a
 * saved token or saved credentials, host switching and the version check. Each case is checked by
 * the screen it ends on. Before each test the package gets a signing certificate; its SHA256
 * signature starts the server, and MMKV is pointed at the server as the only saved host. started()
 * pops the next started intent. A local waitFor polls until it can return the value found, such as
 * a view, dialog or intent. A few tests call httpSuccess or switchServer directly on an activity
 * built without its launch calls.
 */
package com.galdalio.clash.act

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.galdalio.clash.R
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.AppVersionCheckRsp
import com.galdalio.clash.net.http.entity.VersionCheckData
import com.galdalio.clash.util.AESUtil
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.BackendServer

/** The launcher's flow against the backend stand-in: first start, hosts, session restore, version check. */
@RunWith(RobolectricTestRunner::class)
class SplashFlowTest {
    /**
     * The rule destroys every splash and dialog host activity after each test, so none of them
     * keep polling into the next test.
     */
    @get:Rule
    val session = AppSession()

    private val app = RuntimeEnvironment.getApplication()
    private val mmkv get() = MMKV.defaultMMKV()
    private lateinit var server: BackendServer

    @Before
    fun startBackend() {
        // The package has no signature under Robolectric, so one is set before AESUtil derives the
        // SHA256 signature the server is started with.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("clash stand-in signing certificate".toByteArray()))
        server = BackendServer.start(AESUtil.getSingInfo(app, app.packageName, "SHA256")!![0]!!)
        mmkv.encode("current_host", server.url)
        mmkv.encode("router_host", setOf(server.url))
    }

    @After
    fun stopBackend() = server.stop()

    /**
     * One poll step runs every queued main-looper task, then sleeps 20 ms so background threads
     * can post their answers.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /**
     * Makes up to 1000 steps, about twenty seconds of sleeps, and returns the first non-null value
     * of get. Unlike the shared waitFor, it hands back the view, dialog or intent that was found.
     */
    private fun <T> waitFor(what: String, get: () -> T?): T {
        repeat(1000) { idle(); get()?.let { return it } }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Popping the next intent removes it, so a second call returns the one after it or null. Tests
     * use this to skip a screen or to assert that nothing else started.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    private fun splash(): ActivityController<SplashActivity> = Robolectric.buildActivity(SplashActivity::class.java).setup()

    /**
     * Dismissed dialogs stay on ShadowDialog's list, so only the last one still showing is taken.
     */
    private fun shownDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /**
     * Registers directly on the server with "123456" as both password and check. The credential
     * tests then save that same password.
     */
    private fun account(name: String) = server.accounts.register(name, "123456", "123456", null).account!!

    @Test
    fun firstStartAsksAgreementAndPermissionsThenReachesMainScreen() {
        // With no saved host list the agreement dialog shows. By then the app has saved a list
        // that contains the server's url.
        mmkv.removeValueForKey("router_host")
        val activity = splash().get()
        val agree = waitFor("agreement dialog") { shownDialog()?.findViewById<View>(R.id.but_agree) }
        assertTrue(mmkv.decodeStringSet("router_host")!!.contains(server.url))
        agree.performClick()
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
        assertTrue(asked.contains(Manifest.permission.READ_PHONE_STATE))
        started() // the system's permission screen
        shadowOf(app).grantPermissions(*asked)
        // Request code 1 with every result granted is handed to the activity as the system would.
        // The app then registers a trial account under SplashActivity.username and opens the main
        // screen.
        activity.onRequestPermissionsResult(1, asked, IntArray(asked.size) { PackageManager.PERMISSION_GRANTED })
        assertEquals(UIMainActivity::class.java.name, waitFor("main screen") { started() }.component!!.className)
        assertNotNull(server.accounts.find(SplashActivity.username))
    }

    @Test
    fun splashBackgroundComesFromTheServer() {
        // Builds a 4 by 8 PNG in memory. A second loopback HttpServer on a free port serves it, so
        // the app downloads a real image.
        val png = java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
        val files = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/bg.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
            start()
        }
        try {
            server.splashImage = "http://127.0.0.1:${files.address.port}/bg.png"
            val main = splash().get().findViewById<View>(R.id.rlMain)
            // Passes once the downloaded image has become rlMain's background as a BitmapDrawable.
            waitFor("server background") { main.background as? android.graphics.drawable.BitmapDrawable }
        } finally {
            // Stops the file server even when the wait failed.
            files.stop(0)
        }
    }

    @Test
    fun cancellingTheAgreementQuits() {
        mmkv.removeValueForKey("router_host")
        val activity = splash().get()
        waitFor("agreement dialog") { shownDialog()?.findViewById<View>(R.id.but_cancel) }.performClick()
        // Cancelling the agreement finishes the splash activity without starting another screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failedCallSwitchesToTheNextHost() {
        // Binding port 0 and closing the socket at once leaves a loopback port that nothing
        // listens on, so calls to this host fail to connect.
        val dead = "http://127.0.0.1:" + java.net.ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        mmkv.encode("current_host", dead)
        // The dead host is listed before the server, so the server's url is where a switch after
        // the failure leads.
        mmkv.encode("router_host", linkedSetOf(dead, server.url))
        splash()
        assertEquals(UIMainActivity::class.java.name, waitFor("main screen") { started() }.component!!.className)
        // After the failed call the app saves the next host as current_host and finishes the flow
        // against it.
        assertEquals(server.url, mmkv.decodeString("current_host"))
    }

    @Test
    fun savedTokenIsCheckedThenMainScreen() {
        val a = account("13800000001")
        val token = server.accounts.login(a.name, "123456").account!!.phToken
        mmkv.encode("ph_token", token)
        mmkv.encode("remember_username", a.name)
        splash()
        assertEquals(UIMainActivity::class.java.name, waitFor("main screen") { started() }.component!!.className)
        // A valid saved token is checked with the server. The app then stores the account's user
        // id under userCommand before opening the main screen.
        assertEquals(a.userId, mmkv.decodeString("userCommand"))
    }

    @Test
    fun savedCredentialsLogInThenMainScreen() {
        val a = account("13800000002")
        mmkv.encode("remember_username", a.name)
        mmkv.encode("remember_password", "123456")
        splash()
        assertEquals(UIMainActivity::class.java.name, waitFor("main screen") { started() }.component!!.className)
        // Logging in with a saved name and password stores the token the server issued under
        // ph_token.
        assertEquals(a.phToken, mmkv.decodeString("ph_token"))
    }

    @Test
    fun trialRegistersThroughTheCaptchaThenMainScreen() {
        // With captchaRequired set, the server answers a trial registration by asking for a
        // captcha. The splash then shows its WebView with the asset page.
        server.captchaRequired = true
        val activity = splash().get()
        waitFor("captcha page") { activity.getWebView().takeIf { it.visibility == View.VISIBLE } }
        assertEquals("file:///android_asset/captcha.html", shadowOf(activity.getWebView()).lastLoadedUrl)
        assertNull(server.accounts.find(SplashActivity.username))
        // Calls the JavaScript interface as the captcha page would, passing its result JSON. The
        // app then registers and saves the new name as remember_username.
        activity.CaptchaJsInterface().getVerifyResult("""{"a":3,"b":4,"answer":7}""")
        assertEquals(UIMainActivity::class.java.name, waitFor("main screen") { started() }.component!!.className)
        assertEquals(SplashActivity.username, mmkv.decodeString("remember_username"))
    }

    @Test
    fun rejectedTokenEndsOnLogin() {
        mmkv.encode("ph_token", "expired-token")
        splash()
        // A token the server rejects, with no saved credentials, ends on LoginActivity, named here
        // by its class name as a string.
        assertEquals("com.galdalio.clash.act.LoginActivity", waitFor("login screen") { started() }.component!!.className)
    }

    @Test
    fun wrongSavedPasswordShowsTheRetryDialog() {
        val a = account("13800000003")
        mmkv.encode("remember_username", a.name)
        mmkv.encode("remember_password", "654321")
        splash()
        // The retry dialog is found by its button text, with findText searching the whole decor
        // view tree.
        val retry = waitFor("retry dialog") { shownDialog()?.window?.decorView?.let { findText(it, app.getString(R.string.retry)) } }
        // Nothing has started while the dialog waits for the user.
        assertNull(started())
        // Correcting the saved password before tapping retry makes the retried login succeed.
        mmkv.encode("remember_password", "123456")
        retry.performClick()
        assertEquals(UIMainActivity::class.java.name, waitFor("main screen") { started() }.component!!.className)
    }

    @Test
    fun forcedUpdateBlocksTheWayAndItsDownloadGoesToTheInstaller() {
        // The 50,000 bytes are not a package. The test checks only the installer intent's type and
        // the progress text.
        val apk = ByteArray(50_000) { it.toByte() }
        val files = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/clash.apk") { it.sendResponseHeaders(200, apk.size.toLong()); it.responseBody.use { out -> out.write(apk) } }
            start()
        }
        try {
            // The last argument is true here and false in the optional-update test. With true, the
            // dialog offers no cancel.
            server.update = BackendServer.Update("http://127.0.0.1:${files.address.port}/clash.apk", "修复问题", true)
            mmkv.encode("remember_username", account("13800000004").name)
            mmkv.encode("remember_password", "123456")
            splash()
            val dialog = waitFor("update dialog") { shownDialog()?.takeIf { it.findViewById<View>(R.id.tv_notice_content) != null } }
            assertEquals("修复问题", dialog.findViewById<TextView>(R.id.tv_notice_content).text.toString())
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_cancel).visibility)
            dialog.findViewById<View>(R.id.tv_sure).performClick()
            val install = waitFor("installer") { started() }
            assertEquals("application/vnd.android.package-archive", install.type)
            // After the download the progress text ends in 100%. The dialog stays up and nothing
            // else starts, so the flow does not reach the main screen.
            assertTrue(dialog.findViewById<TextView>(R.id.tv_down).text.endsWith("100%"))
            assertTrue(dialog.isShowing)
            assertNull(started())
        } finally {
            files.stop(0)
        }
    }

    @Test
    fun optionalUpdateCancelGoesOnToMainScreen() {
        // The update is not forced, so the dialog keeps tv_cancel. Tapping it dismisses the dialog
        // and lets the flow go on.
        server.update = BackendServer.Update("${server.url}/clash.apk", "修复问题", false)
        mmkv.encode("remember_username", account("13800000005").name)
        mmkv.encode("remember_password", "123456")
        splash()
        val dialog = waitFor("update dialog") { shownDialog()?.takeIf { it.findViewById<View>(R.id.tv_notice_content) != null } }
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(UIMainActivity::class.java.name, waitFor("main screen") { started() }.component!!.className)
    }

    @Test
    fun versionAnswerWithoutDataGoesOnToMainScreen() {
        // Only create() runs. started() discards one intent, if any, so the next one read comes
        // from httpSuccess.
        val activity = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        started()
        // A 200 answer without data leads straight to the main screen in the same call, so the
        // intent is read without waiting.
        activity.httpSuccess(HttpStatus.Success(HttpReqType.App_VERION_CHECK, AppVersionCheckRsp(code = 200)))
        assertEquals(UIMainActivity::class.java.name, started()!!.component!!.className)
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals text, or null if none
     * matches.
     */
    private fun findText(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun repeatedHostSwitchesReachEverySavedHost() {
        val hosts = listOf("https://one.example", "https://two.example", "https://three.example", "https://four.example")
        mmkv.encode("current_host", hosts[0])
        mmkv.encode("router_host", hosts.toSet())
        // buildActivity without create gives an activity whose switchServer is called on its own,
        // with no launch flow running.
        val activity = Robolectric.buildActivity(SplashActivity::class.java).get()
        // Four calls start from hosts[0]. mapNotNull drops calls that returned false, and
        // containsAll requires only that each other host shows up once, in any order.
        val tried = (1..4).mapNotNull { if (activity.switchServer()) mmkv.decodeString("current_host") else null }
        assertTrue(tried.toString(), tried.containsAll(hosts.drop(1)))
    }

    @Test
    fun updateWithoutDescriptionShowsTheDefaultText() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        // This version answer says to upgrade and gives a path but no description. The dialog
        // falls back to the NewVersion string.
        activity.httpSuccess(HttpStatus.Success(HttpReqType.App_VERION_CHECK,
            AppVersionCheckRsp(code = 200, data = VersionCheckData(isUpgrade = true, versionPath = "${server.url}/clash.apk"))))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.NewVersion), dialog.findViewById<TextView>(R.id.tv_notice_content).text.toString())
    }
}
