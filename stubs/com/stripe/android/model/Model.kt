/*
 * Stand-in for the models of Stripe's Android SDK (see com.stripe.android.Stripe in stubs/): the
 * parameters of a payment to confirm and the state of a payment, with only the members the app uses.
 */
package com.stripe.android.model

class ConfirmPaymentIntentParams(val clientSecret: String) {
    companion object {
        fun create(clientSecret: String) = ConfirmPaymentIntentParams(clientSecret)
        fun createAlipay(clientSecret: String) = ConfirmPaymentIntentParams(clientSecret)
    }
}

class StripeIntent(val clientSecret: String, val status: Status) {
    enum class Status { RequiresPaymentMethod, RequiresAction, Succeeded }
}
