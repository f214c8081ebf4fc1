/*
 * Bridges Stripe's AlipayAuthenticator callback to the Alipay SDK: the auth info goes straight to
 * a new PayTask, and its result map is returned unchanged.
 */
package app.ui.handlers

import com.alipay.sdk.app.PayTask
import com.stripe.android.AlipayAuthenticator
import com.galdalio.clash.act.MemberRechargeActivity

class AlipayAuthenticatorImpl(private val activity: MemberRechargeActivity):AlipayAuthenticator {
    override fun onAuthenticationRequest(authInfo: String): Map<String, String> {
        val payTask = PayTask(activity)
        return payTask.payV2(authInfo, true)
    }

}
