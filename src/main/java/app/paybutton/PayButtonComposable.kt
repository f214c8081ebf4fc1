/*
 * Renders the PayButton composable, passing every option straight through from the caller with no
 * defaults or changes.
 */
package app.paybutton

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.google.pay.button.ButtonTheme
import com.google.pay.button.ButtonType
import com.google.pay.button.PayButton

@Composable
private fun payButtonComposable(
    onClick: () -> Unit,
    allowedPaymentMethods: String,
    modifier: Modifier,
    theme: ButtonTheme,
    type: ButtonType,
    cornerRadius: Dp,
    enabled: Boolean
) {
    // The arguments are positional, so this order must match PayButton's parameter order;
    // otherwise values of the same type, such as the modifier or the flags, could land in the
    // wrong slots.
    PayButton(
        onClick,
        allowedPaymentMethods,
        modifier,
        theme,
        type,
        cornerRadius,
        enabled
    )
}
