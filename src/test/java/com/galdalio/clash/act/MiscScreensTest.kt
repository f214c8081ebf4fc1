/*
 * Opens the smaller screens one by one against a BackendServer, with an account signed in before
 * each test. Each test then checks what the screen shows or sends. The share screen shows the
 * server's text and a link built from the user id, and it refuses to share when the stored token
 * is expired. The expenses record loads paid orders in pages, and the point card screen shows its
 * balance and refuses a recharge without points. The loss-prevention screen shows one toast
 * whether saving to the album succeeds or fails. The customer service page loads the server's kefu
 * URL and does not consume results meant for other registrations.
 */
package com.galdalio.clash.act

import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.galdalio.clash.R
import com.galdalio.clash.webview.CustomerServiceWebView
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast
import server.Account
import server.BackendServer

/**
 * The smaller screens against the backend stand-in: each loads what the server holds for a
 * signed-in account through the screen's own view model and handlers.
 */
@RunWith(RobolectricTestRunner::class)
class MiscScreensTest {
    @get:Rule
    val session = AppSession()

    /**
     * Created when the class is instantiated. JUnit 4 creates a new instance for each test method,
     * so every test gets its own server.
     */
    private val server = BackendServer("misc-test")
    private lateinit var account: Account

    @Before
    fun signIn() {
        account = signedIn(server, "misc@example.com")
    }

    @After
    fun stop() = server.stop()

    /**
     * setup() takes the activity through create, start and resume before the test touches it.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    @Test
    fun shareScreenShowsTheServersTextAndSharesTheLink() {
        val activity = open(ShareActivity::class.java)
        // The share button becomes visible only once the share info has loaded.
        waitFor("share info") { activity.shareBtn.visibility == View.VISIBLE }
        assertEquals(server.shareText, activity.tvShareContent.text.toString())
        // The expected link is the server URL, then /share?code=, then the account's userId.
        val link = "${server.url}/share?code=${account.userId}"
        assertEquals(link, activity.tvShareUrl.text.toString())

        activity.shareBtn.performClick()
        // Sharing starts a chooser, which carries the actual ACTION_SEND intent in EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(link))
    }

    @Test
    fun shareScreenWithAnExpiredSessionShowsTheServersMessageAndNoShareButton() {
        // Overwrites the stored token with "expired" before the screen opens, so its request goes
        // out with that token.
        MMKV.defaultMMKV().encode("ph_token", "expired")
        val activity = open(ShareActivity::class.java)
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() != null }
        // The expected toast is the screen's fixed prefix followed by the server's refusal
        // message.
        assertEquals("获取分享信息失败：登录已失效，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.shareBtn.visibility)
    }

    @Test
    fun expensesRecordLoadsPaidOrdersPageByPage() {
        // Creates seven orders for the account and marks each one paid, so the record has seven
        // entries.
        repeat(7) { server.billing.markPaid(server.billing.create(account, "30.00", 30, "1").outTradeNo) }
        val activity = open(ExpensesRecordActivity::class.java)
        val adapter = activity.expensesRecordAdapter
        // The first load shows five entries, and one load-more call brings in the remaining two,
        // for seven in total.
        waitFor("first page") { adapter.data.size == 5 }
        adapter.loadMoreModule.loadMoreToLoading()
        waitFor("second page") { adapter.data.size == 7 }
    }

    @Test
    fun pointCardShowsTheBalanceAndARechargeWithoutPointsIsRefused() {
        val activity = open(MyPointCardActivity::class.java)
        val balance = activity.findViewById<TextView>(R.id.tv_point_card_balance)
        // This screen writes the balance with a full-width colon. The recharge fragment's balance
        // label uses ": " instead.
        waitFor("balance") { balance.text.toString() == "剩余点数：0" }

        activity.pointCardIdEt.setText("CARD-1")
        activity.findViewById<View>(R.id.tv_point_card_recharge).performClick()
        // The expected toast is an error code followed directly by the message text, with no
        // separator.
        waitFor("recharge answer") { ShadowToast.getTextOfLatestToast() == "20040点卡余额不足" }
        // The card id the user typed stays in the field after the refusal.
        assertEquals("CARD-1", activity.pointCardIdEt.text.toString())
    }

    @Test
    fun lossPreventionSavesTheImageToTheAlbum() {
        val activity = open(LossPreventionActivity::class.java)
        // Saving uses Robolectric's default MediaStore, so the success toast is expected.
        activity.tvSave.performClick()
        waitFor("saved") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.StorageSuccessful) }
    }

    @Test
    fun customerServicePageLoadsTheKefuHostFromTheServer() {
        val activity = open(CustomerServiceWebView::class.java)
        // Waits until the WebView has been asked to load some URL.
        waitFor("kefu page") { shadowOf(activity.csWebView).lastLoadedUrl != null }
        val url = shadowOf(activity.csWebView).lastLoadedUrl
        // The URL must begin with the server URL and the KEFU path, followed by a query string.
        assertTrue(url, url.startsWith("${server.url}${BackendServer.KEFU}?"))
        // The account email is URL-encoded ("@" becomes "%40") and sent as the app_account
        // parameter. The leading "&" shows it is not the first parameter.
        assertTrue(url, url.contains("&app_account=misc%40example.com"))
        // Fetching the URL for real must return a page that contains the account's email.
        assertTrue(java.net.URL(url).readText().contains("misc@example.com"))
    }

    @Test
    fun lossPreventionWithoutAnAlbumRecordShowsOneFailure() {
        // Replaces the MediaStore provider with one whose insert and query both return null, so
        // saving gets no album record back.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
            override fun getType(u: Uri): String? = null
            override fun insert(u: Uri, v: ContentValues?): Uri? = null
            override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
            override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        val activity = open(LossPreventionActivity::class.java)
        // Counts the toasts before the click, so the assertions can require exactly one new toast.
        val shown = ShadowToast.shownToastCount()
        activity.tvSave.performClick()
        waitFor("failure") { ShadowToast.shownToastCount() > shown }
        // Exactly one more toast than before: the failure is reported once.
        assertEquals(shown + 1, ShadowToast.shownToastCount())
        assertEquals(activity.getString(R.string.SaveFileError), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun customerServiceHandsAnotherRequestsResultOnOnce() {
        val activity = open(CustomerServiceWebView::class.java)
        var results = 0
        // Registers a second result key on the activity's own registry. Its callback counts how
        // many results reach it.
        val launcher = activity.activityResultRegistry.register("other", ActivityResultContracts.StartActivityForResult()) { results++ }
        launcher.launch(Intent(Intent.ACTION_VIEW))
        // Delivers a result for the intent that launcher started. The count of 1 shows that the
        // activity neither consumed this result nor delivered it twice.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertEquals(1, results)
        // Unregisters the launcher so it does not stay on the activity's registry.
        launcher.unregister()
    }
}
