/*
 * Opens the recharge screen the way the home tab's member row does: UIMainActivity starts
 * BackupRechargeActivity, which holds a RechargeFragment. It runs against a BackendServer with a
 * signed-in account. open waits until the plan list holds as many rows as the server has plans and
 * returns the activity with its fragment. The tests cover the plans and the balance, a web payment
 * that leaves the order unpaid, a point card issued on the server that pays a plan, and the
 * fragment's handling of hand-built success and loading statuses.
 */
package com.galdalio.clash.act

import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galdalio.clash.R
import com.galdalio.clash.fragment.recharge.BackupRechargeActivity
import com.galdalio.clash.fragment.recharge.RechargeFragment
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.BiLaiPayStatusRsp
import com.galdalio.clash.net.http.entity.NormalRsp
import com.galdalio.clash.webview.BZYWebViewActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import server.Account
import server.BackendServer

/**
 * The recharge screen (BackupRechargeActivity holding RechargeFragment) as the home tab's member
 * row opens it, against the backend stand-in: no order gets paid unless a test-issued point card pays.
 */
@RunWith(RobolectricTestRunner::class)
class RechargeFragmentTest {
    @get:Rule
    val session = AppSession()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new server for each test instance, which JUnit 4 creates for every test method.
     */
    private val server = BackendServer("recharge-test")
    private lateinit var account: Account

    @Before
    fun signIn() {
        account = signedIn(server, "tab@example.com")
    }

    @After
    fun stop() = server.stop()

    /** Opens the screen from the home tab and waits for the server's plans. */
    private fun open(): Pair<BackupRechargeActivity, RechargeFragment> {
        val main = Robolectric.buildActivity(UIMainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.clMember).performClick()
        // The member row starts BackupRechargeActivity, and the screen is built from that intent.
        val activity = Robolectric.buildActivity(BackupRechargeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_recharge_list)
        // Waits until the adapter's count equals the number of server plans.
        waitFor("plans", 600) { list.adapter?.itemCount == server.billing.plans.size }
        // Lays the list out so its rows exist for choosePlan and for reading labels.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The fragment is found by its container id in the activity.
        return activity to activity.supportFragmentManager.findFragmentById(R.id.recharge_fragment) as RechargeFragment
    }

    private fun BackupRechargeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Chooses a plan by tapping the first row.
     */
    private fun BackupRechargeActivity.choosePlan() =
        findViewById<RecyclerView>(R.id.rv_recharge_list).getChildAt(0).performClick()

    @Test
    fun memberRowOpensTheScreenWithTheServersPlansAndBalance() {
        val (activity, fragment) = open()
        val first = activity.findViewById<RecyclerView>(R.id.rv_recharge_list).getChildAt(0)
        assertEquals("${server.billing.plans[0].days}天", first.findViewById<TextView>(R.id.tv_recharge_days).text.toString())
        assertEquals(activity.getString(R.string.recharge), fragment.requireView().findViewById<TextView>(R.id.tv_title).text)
        // This screen writes the balance as "剩余点数: " and the number. With a zero balance, the
        // switch for paying from points stays disabled.
        waitFor("balance") { activity.text(R.id.tv_point) == "剩余点数: 0" }
        assertFalse(activity.findViewById<Switch>(R.id.switch_balance).isEnabled)
    }

    @Test
    fun payingOpensTheWebPayPageAndTheOrderStaysUnpaid() {
        val (activity, fragment) = open()
        activity.choosePlan()
        activity.findViewById<View>(R.id.tv_pay).performClick()
        // A non-empty outTradeNo on the fragment shows the server created the order.
        waitFor("order") { fragment.outTradeNo.isNotEmpty() }
        val order = server.billing.order(fragment.outTradeNo)!!
        // Kept before the web page opens, because the confirm dialog's finish button is tapped
        // later.
        val confirm = ShadowDialog.getLatestDialog()

        // the web pay page loads the order's pay URL; back from the pay app it finds nothing paid
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("${server.url}/pay/${order.outTradeNo}", intent.getStringExtra("url"))
        val page = Robolectric.buildActivity(BZYWebViewActivity::class.java, intent).setup()
        // Simulates coming back from the pay app. With nothing paid, the page finishes itself with
        // the "支付失败！" toast and a result code other than 2.
        page.pause().stop().restart().start().resume()
        waitFor("page gives up") { page.get().isFinishing }
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast())
        assertNotEquals(2, shadowOf(page.get()).resultCode)

        // The confirm dialog's finish button runs the status check, which reports paymentFound.
        confirm.findViewById<View>(R.id.tv_pay_finish).performClick()
        waitFor("unpaid") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.paymentFound) }
        assertFalse(order.paid)
        // The account is still expired, since no payment went through.
        assertTrue(account.expired())
    }

    @Test
    fun aPointCardIssuedByTheTestPaysThePlan() {
        // Issued before opening, so the first balance load already sees 100 points.
        server.billing.issuePointCard(account, 100)
        val (activity, _) = open()
        val usePoints = activity.findViewById<Switch>(R.id.switch_balance)
        // The switch becomes enabled once a positive balance arrives.
        waitFor("balance") { usePoints.isEnabled }
        assertEquals("剩余点数: 100", activity.text(R.id.tv_point))
        activity.choosePlan()
        // Turns on paying from points before tapping pay.
        usePoints.performClick()
        activity.findViewById<View>(R.id.tv_pay).performClick()
        waitFor("paid") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.PointCardSuccessful) }
        waitFor("new expiry") { MMKV.defaultMMKV().decodeLong("vpn_valid_period", 0L) == account.expireAt }
        assertFalse(account.expired())
        // 70 of the 100 points remain, so this plan took 30 points.
        assertEquals(70, server.billing.points(account))
    }

    @Test
    fun answersShowWhatTheServerSaid() {
        val (activity, fragment) = open()
        waitFor("balance") { activity.text(R.id.tv_point) == "剩余点数: 0" }
        // A balance of "2.5" enables the switch. A null balance then disables it again.
        fragment.httpSuccess(HttpStatus.Success(HttpReqType.GET_POINTCARD_SURPLUS, NormalRsp("1000", "2.5")))
        assertTrue(activity.findViewById<Switch>(R.id.switch_balance).isEnabled)
        fragment.httpSuccess(HttpStatus.Success(HttpReqType.GET_POINTCARD_SURPLUS, NormalRsp("1000", null)))
        assertFalse(activity.findViewById<Switch>(R.id.switch_balance).isEnabled)

        // A status answer with code 1000 makes the fragment show the upUser toast.
        fragment.httpSuccess(HttpStatus.Success(HttpReqType.BILAIPAYSTATUS, BiLaiPayStatusRsp(1000, "支付成功")))
        assertEquals(activity.getString(R.string.upUser), ShadowToast.getTextOfLatestToast())

        // A loading status shows a dialog, and a success for the same request type dismisses it,
        // even with a null body.
        fragment.httpLoading(HttpStatus.Loading(HttpReqType.APP_ALI_PAY))
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        fragment.httpSuccess(HttpStatus.Success(HttpReqType.APP_ALI_PAY, null))
        assertFalse(loading.isShowing)
    }
}
