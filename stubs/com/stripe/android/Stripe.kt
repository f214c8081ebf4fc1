/*
 * Stand-in for Stripe's Android SDK (com.stripe.android), a billing service that cannot be had
 * here. It keeps only the members the app calls, sends nothing anywhere and takes no money: every
 * payment it is asked to confirm stays unpaid (status RequiresPaymentMethod), and no status the
 * app counts as paid ever comes back.
 */
package com.stripe.android

import android.content.Context
import androidx.fragment.app.Fragment
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.StripeIntent

/** The account's publishable key; nothing here sets one up, so it is empty. */
class PaymentConfiguration(val publishableKey: String) {
    companion object {
        fun getInstance(context: Context) = PaymentConfiguration("")
    }
}

/** Hands Alipay's authorisation to the Alipay app and returns its answer. */
interface AlipayAuthenticator {
    fun onAuthenticationRequest(authInfo: String): Map<String, String>
}

class Stripe(context: Context, publishableKey: String) {
    /** Would open Stripe's payment screen; with no service nothing opens and no result comes back. */
    fun confirmPayment(fragment: Fragment, params: ConfirmPaymentIntentParams) {}
}

/** The payment after a confirmation: its intent and the intent's status. */
class PaymentIntentResult(val intent: StripeIntent)

/** Nothing is sent, so Alipay is never asked and the payment stays unpaid. */
suspend fun Stripe.confirmAlipayPayment(params: ConfirmPaymentIntentParams, authenticator: AlipayAuthenticator) =
    PaymentIntentResult(StripeIntent(params.clientSecret, StripeIntent.Status.RequiresPaymentMethod))
