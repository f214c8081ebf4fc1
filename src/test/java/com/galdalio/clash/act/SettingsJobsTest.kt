/*
 * Drives the settings tab of UIMainActivity against a local BackendServer, with an account signed
 * in before each test. Each test builds a fresh activity through settings() and taps a view. It
 * then polls with waitFor, which idles the main looper, until the asynchronous answer shows as a
 * dialog, toast, MMKV value, file or server state. AppSession destroys every activity the test
 * built, and stop() ends the server. The error-log tests share uploadLog(), which grants storage
 * and writes a crash file before tapping the upload row. They read the result from OssServer's
 * object map.
 */
package com.galdalio.clash.act

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galdalio.clash.R
import com.galdalio.clash.fragment.setting.CheckPermissionCallback
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.UploadParamData
import com.galdalio.clash.view.dialog.DialogDoMainChoose
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.hjq.permissions.Permission
import com.tencent.mmkv.MMKV
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import server.Account
import server.BackendServer
import server.OssServer

/** The settings tab's jobs against the backend stand-in: switch source, language, error-log upload, daily sign-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    @get:Rule
    val session = AppSession()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance per test method, so each test gets its own server. signedIn
     * starts it and stop() ends it.
     */
    private val server = BackendServer("settings-test")
    private lateinit var account: Account

    @Before
    fun signIn() {
        // signedIn stores the host, token, user name and id in MMKV, so each activity built
        // afterwards talks to this server as this account.
        account = signedIn(server, "settings@example.com")
    }

    @After
    fun stop() = server.stop()

    /**
     * setup() takes the activity through create, start and resume. Selecting navigation_setting
     * then shows the settings fragment, whose views the tests look up on the activity.
     */
    private fun settings(): UIMainActivity = Robolectric.buildActivity(UIMainActivity::class.java).setup().get().also {
        it.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_setting
    }

    /**
     * Only rows the RecyclerView has laid out have a holder. Any other position, including -1,
     * fails on the non-null assertion.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun switchSourcePointsTheAppAtThePickedHost() {
        settings().findViewById<View>(R.id.clSubApplicationProxy).performClick()
        // The dialog fills its host list asynchronously, so the wait holds until the adapter has
        // exactly two entries. indexOfFirst then picks one whose address is not server.url. If
        // none differs it gives -1, and row() fails.
        waitFor("host list") { (ShadowDialog.getLatestDialog() as? DialogDoMainChoose)?.domainListAdapter?.itemCount == 2 }
        val dialog = ShadowDialog.getLatestDialog() as DialogDoMainChoose
        val other = dialog.domainListAdapter.data.indexOfFirst { it.address != server.url }
        dialog.domainRecyclerView.row(other).performClick()
        // One tap both stores the row's address under current_host and moves the adapter's
        // selection to that row.
        assertEquals(dialog.domainListAdapter.data[other].address, MMKV.defaultMMKV().decodeString("current_host"))
        assertEquals(other, dialog.domainListAdapter.selectedPosition)
    }

    @Test
    fun pickedLanguageRestartsTheAppInIt() {
        // Each pair is a row in the language list and the expiration label text expected after
        // picking it. Row 2 runs first and row 1 second, so the second pass changes a language the
        // first pass already changed.
        for ((row, text) in listOf(2 to "Expiration date", 1 to "到期時間")) {
            val activity = settings()
            activity.findViewById<View>(R.id.clApplicationLanguage).performClick()
            // The list is filled after the dialog shows, so the wait counts three laid-out
            // children before a row can be tapped.
            waitFor("languages") { ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.RvLanguage).childCount == 3 }
            ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.RvLanguage).row(row).findViewById<View>(R.id.clBox).performClick()
            // Picking a language restarts the app through SplashActivity. The settings() activity
            // built next shows the expiration label in the picked language.
            assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertEquals(text, settings().findViewById<TextView>(R.id.expirationTimeStr).text.toString())
        }
    }

    /**
     * Grants what the upload needs, writes a crash file and taps the upload row. The outcome
     * arrives asynchronously, so each caller waits for its own toast.
     */
    private fun uploadLog(): File {
        // the device has shared storage, and the user has given the app all-files access
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val activity = settings()
        // The file goes under the app's external CrashLog directory, where the upload reads it
        // and, on success, deletes it.
        val log = File(activity.getExternalFilesDir("CrashLog"), "crash.txt").apply { writeText("boom") }
        activity.findViewById<View>(R.id.clUploadErrorLog).performClick()
        return log
    }

    @Test
    fun errorLogGoesToTheBucketAndIsDeleted() {
        val log = uploadLog()
        // 400 rounds give the upload at least ten seconds of sleeps, twice waitFor's default.
        waitFor("upload", 400) { ShadowToast.showedToast("日志上传成功") }
        assertFalse(log.exists())
        // Keys are the bucket, the errlog path and the account name followed by an underscore.
        // single() fails if another log for this account is still stored, which is why the
        // permission test removes its own.
        val stored = OssServer.objects.filterKeys { it.startsWith("example-bucket/app/errlog/settings@example.com_") }.values
        assertEquals("boom", String(stored.single()))
    }

    @Test
    fun refusedUploadShowsTheFailureAndKeepsTheLog() {
        // With logUploads off, the server refuses the upload. The app then shows the failure toast
        // and leaves the file where it was.
        server.logUploads = false
        val log = uploadLog()
        waitFor("refusal", 400) { ShadowToast.showedToast("日志上传失败") }
        assertTrue(log.exists())
    }

    @Test
    fun dailySignInGrantsNoTimeUnlessTheServerGivesIt() {
        val activity = settings()
        activity.findViewById<View>(R.id.tvSignIn).performClick()
        // The server's sign-in answer grants zero minutes. The account stays expired, and the
        // label shows the AccountExpired string.
        waitFor("sign-in") { ShadowToast.showedToast("签到成功，赠送0分钟") }
        assertTrue(account.expired())
        assertEquals(activity.getString(R.string.AccountExpired), activity.findViewById<TextView>(R.id.expirationTime).text.toString())
    }

    @Test
    fun grantedStorageUploadsTheLogAndAnAnswerWithoutCredentialsEndsTheLoading() {
        // below Android 11 the permission library's answer starts the upload
        ShadowEnvironment.addExternalDir("sdcard")
        val activity = settings()
        val fragment = activity.settingFragment!!
        val log = File(activity.getExternalFilesDir("CrashLog"), "crash.txt").apply { writeText("boom") }
        // Calls the permission callback directly with the granted list, as the permission library
        // does, instead of tapping the upload row.
        CheckPermissionCallback(fragment).onGranted(listOf(Permission.MANAGE_EXTERNAL_STORAGE), true)
        waitFor("upload", 400) { ShadowToast.showedToast("日志上传成功") }
        assertFalse(log.exists())
        // the bucket keeps one log per account for the other upload test
        OssServer.objects.keys.removeIf { it.startsWith("example-bucket/app/errlog/settings@example.com_") }

        // showLoading opens a loading dialog, which getLatestDialog returns next. A successful
        // UploadParameters answer whose data is null must still close it.
        fragment.showLoading("", activity)
        fragment.httpSuccess(HttpStatus.Success(HttpReqType.UploadParameters, UploadParamData(1000, "success", null)))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
