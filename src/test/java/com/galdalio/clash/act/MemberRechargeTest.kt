/*
 * Checks the member recharge screen against a BackendServer that is started for each test and has
 * an account signed in through signedIn. Setup gives the app package a signing certificate and
 * builds the server from the SHA256 signature that AESUtil derives from it, so the app and the
 * server work from the same certificate. One test compares the plan list with the server's billing
 * plans. The other follows the pay flow: a refusal with no plan chosen, order creation, the
 * browser pay page, a resume that finds the order unpaid, and a resume after the server marks it
 * paid.
 */
package com.galdalio.clash.act

import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galdalio.clash.R
import com.galdalio.clash.util.AESUtil
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import server.Account
import server.BackendServer

/** The recharge screen against the backend stand-in, whose orders stay unpaid unless the test pays them. */
@RunWith(RobolectricTestRunner::class)
class MemberRechargeTest {
    @get:Rule
    val session = AppSession()

    /**
     * Assigned in signIn, because the server can only be built once the package has its signature.
     */
    private lateinit var server: BackendServer
    private lateinit var account: Account

    @Before
    fun signIn() {
        // A signed package, as installed: the session check's answer is encrypted with keys from its certificate.
        val app = RuntimeEnvironment.getApplication()
        // Must run before getSingInfo, which reads the signatures from this package info.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("308201a2308201"))
        // Takes the first signature. A null result or a null first entry fails setup here with a
        // NullPointerException.
        val signature = AESUtil.getSingInfo(app, app.packageName, "SHA256")!![0]!!
        server = BackendServer(signature)
        account = signedIn(server, "pay@example.com")
    }

    /**
     * Stops the server after each test.
     */
    @After
    fun stop() = server.stop()

    @Test
    fun screenListsTheServersPlans() {
        val activity = Robolectric.buildActivity(MemberRechargeActivity::class.java).setup().get()
        // The plans arrive asynchronously, so the test waits for the adapter to hold them before
        // it compares anything.
        waitFor("plans") { activity.rechargeListAdapter.data.isNotEmpty() }
        // Compares the amounts in order, so the screen must keep the server's plan order.
        assertEquals(server.billing.plans.map { it.amount }, activity.rechargeListAdapter.data.map { it.amount })
        val list = activity.findViewById<RecyclerView>(R.id.rv_recharge_list)
        // The RecyclerView creates its child views only after measure and layout. Without this,
        // getChildAt(0) would return null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val first = server.billing.plans[0]
        // The first row's label is the plan's day count followed by "天", for example "30天" for a
        // 30-day plan.
        assertEquals("${first.days}天", list.getChildAt(0).findViewById<TextView>(R.id.tv_recharge_days).text.toString())
    }

    @Test
    fun payingLeavesTheOrderUnpaidUntilTheBillingMarksItPaid() {
        val controller = Robolectric.buildActivity(MemberRechargeActivity::class.java).setup()
        val activity = controller.get()
        waitFor("plans") { activity.rechargeListAdapter.data.isNotEmpty() }
        val pay = activity.findViewById<TextView>(R.id.tv_pay)
        pay.performClick()
        // With nothing selected, pay only shows the selectRechargeAmount toast.
        assertEquals(activity.getString(R.string.selectRechargeAmount), ShadowToast.getTextOfLatestToast())

        // Sets the selection directly rather than by tapping a row.
        activity.selectedGrade = activity.rechargeListAdapter.data[0]
        pay.performClick()
        // A non-empty outTradeNo shows that the server created the order.
        waitFor("order") { activity.outTradeNo.isNotEmpty() }
        val order = server.billing.order(activity.outTradeNo)!!
        assertFalse(order.paid)
        // Kept so the test can show later that an unpaid order leaves the expiry unchanged.
        val expiry = account.expireAt
        // The pay page opens as an ACTION_VIEW intent for the server's /pay/<outTradeNo> URL.
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("${server.url}/pay/${order.outTradeNo}", page.dataString)

        // Back from the pay page without paying: the status check reports it unpaid.
        controller.pause().stop().restart().start().resume()
        // The paymentFound toast is what the screen shows when the status check finds the order
        // unpaid.
        waitFor("unpaid") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.paymentFound) }
        assertFalse(order.paid)
        assertEquals(expiry, account.expireAt)

        // markPaid returns true for an order the billing knows.
        assertTrue(server.billing.markPaid(order.outTradeNo))
        // A second resume runs the status check again, and this time it finds the order paid.
        controller.pause().stop().restart().start().resume()
        waitFor("paid") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.upUser) }
        // After a successful check the screen clears outTradeNo to an empty string.
        assertEquals("", activity.outTradeNo)
        // The new expiry reaches local storage under "vpn_valid_period". The default of 0 cannot
        // match a real expiry.
        waitFor("new expiry") { MMKV.defaultMMKV().decodeLong("vpn_valid_period", 0L) == account.expireAt }
    }
}
