/*
 * Signs in an account on a local BackendServer, gives it a cash reward of 10, and drives
 * ZFBTXActivity's withdrawal form. The test checks the screen's label, its toasts and the server's
 * account. A refused amount and an accepted one run on the same activity, so the accepted step
 * starts from the unchanged reward.
 */
package com.galdalio.clash.act

import android.os.Looper
import android.view.View
import com.galdalio.clash.R
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import java.math.BigDecimal

/** The cash-reward withdrawal screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ZFBTXActivityTest {
    @get:Rule
    val session = AppSession()

    private val server = BackendServer("withdraw-test")

    @After
    fun stop() = server.stop()

    @Test
    fun showsTheRewardRefusesMoreThanItAndWithdrawsLess() {
        val account = signedIn(server, "reward@example.com")
        // The reward is set on the server's account before the screen is built, so the screen
        // loads 10.
        account.cashReward = BigDecimal("10")

        val activity = Robolectric.buildActivity(ZFBTXActivity::class.java).setup().get()
        waitFor("reward") { activity.tvCanRewardAmount.text.toString() == "可提现金额：10 元" }

        activity.etZfbAccount.setText("alipay@example.com")
        // 20 is more than the reward of 10. The refusal toast shows, and the server leaves the
        // reward at 10.
        activity.etTixianAmount.setText("20")
        activity.findViewById<View>(R.id.btn_tixian).performClick()
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "可提现金额不足" }
        assertEquals(BigDecimal("10"), account.cashReward)

        // 4 is within the reward: the label then shows 10 - 4 = 6, and the server records one
        // withdrawal to the entered account.
        activity.etTixianAmount.setText("4")
        activity.findViewById<View>(R.id.btn_tixian).performClick()
        waitFor("lowered reward") { activity.tvCanRewardAmount.text.toString() == "可提现金额：6 元" }
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast())
        assertEquals("alipay@example.com", account.withdrawals.single().alipayAccount)
    }
}
