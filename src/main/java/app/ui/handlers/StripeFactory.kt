/*
 * Builds a new Stripe client on each call, using the publishable key from PaymentConfiguration,
 * which must already be initialized for getInstance to succeed.
 */
package app.ui.handlers

import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.galdalio.clash.act.MemberRechargeActivity

class StripeFactory(private val activity: MemberRechargeActivity) : () -> Stripe {
    override operator fun invoke(): Stripe {
        return Stripe(
            activity,
            PaymentConfiguration.getInstance(activity).publishableKey
        )
    }
}
