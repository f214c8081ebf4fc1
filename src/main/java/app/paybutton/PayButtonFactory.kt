/*
 * Builds a factory that creates a wallet PayButton view for a given Context and configures it from
 * the theme, type, corner radius and allowed payment methods captured when the factory is made.
 */
package app.paybutton

import android.content.Context
import com.google.android.gms.wallet.button.ButtonOptions
import com.google.android.gms.wallet.button.PayButton
import com.google.pay.button.ButtonTheme
import com.google.pay.button.ButtonType

private fun payButtonFactory(
    theme: ButtonTheme,
    type: ButtonType,
    cornerRadius: Int,
    allowedPaymentMethods: String
): (Context) -> PayButton =
    { context ->
        PayButton(context).apply {
            // initialize runs inside apply right after construction, so each view the factory
            // returns is already configured; the theme and type wrappers are unwrapped to their
            // value fields for the builder.
            initialize(
                ButtonOptions.newBuilder()
                    .setButtonTheme(theme.value)
                    .setButtonType(type.value)
                    .setCornerRadius(cornerRadius)
                    .setAllowedPaymentMethods(allowedPaymentMethods)
                    .build()
            )
        }
    }
