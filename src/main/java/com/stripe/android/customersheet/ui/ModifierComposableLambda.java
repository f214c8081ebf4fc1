/*
 * Holds one subject, one secondary value and two ints. On invoke it passes them, with the received
 * Composer and Integer, to one of thirteen static methods picked by kind. Both constructors only
 * store values and invoke does all the casting, so a kind paired with values of other types fails
 * at call time, not at construction. Kinds 0 to 11 each have their own case, and every other
 * value, negatives included, uses SameAsShippingElementUIKt.b.
 */
package com.stripe.android.customersheet.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.stripe.android.customersheet.CustomerSheetViewState;
import com.stripe.android.link.ui.menu.LinkMenuItem;
import com.stripe.android.link.ui.menu.LinkMenuKt;
import com.stripe.android.link.ui.verification.VerificationDialogKt;
import com.stripe.android.link.ui.verification.VerificationViewModel;
import com.stripe.android.paymentsheet.addresselement.AddressUtilsKt;
import com.stripe.android.paymentsheet.paymentdatacollection.polling.PollingScreenKt;
import com.stripe.android.paymentsheet.paymentdatacollection.polling.PollingViewModel;
import com.stripe.android.paymentsheet.ui.AddPaymentMethodInteractor;
import com.stripe.android.paymentsheet.ui.AddPaymentMethodKt;
import com.stripe.android.paymentsheet.ui.GooglePayButtonKt;
import com.stripe.android.paymentsheet.ui.PrimaryButton;
import com.stripe.android.paymentsheet.verticalmode.PaymentMethodVerticalLayoutInteractor;
import com.stripe.android.paymentsheet.verticalmode.PaymentMethodVerticalLayoutUIKt;
import com.stripe.android.ui.core.elements.AuBecsDebitMandateElementUIKt;
import com.stripe.android.ui.core.elements.AuBecsDebitMandateTextElement;
import com.stripe.android.ui.core.elements.MandateTextElement;
import com.stripe.android.ui.core.elements.MandateTextUIKt;
import com.stripe.android.uicore.elements.AddressTextFieldController;
import com.stripe.android.uicore.elements.AddressTextFieldUIKt;
import com.stripe.android.uicore.elements.SameAsShippingController;
import com.stripe.android.uicore.elements.SameAsShippingElementUIKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ModifierComposableLambda implements Function2 {
    // Selects which composable invoke() calls.
    public final int kind;
    /**
     * Cast in each case to the type its target takes, for example a VerificationViewModel for kind
     * 2, a Function3 for kind 3 or a PrimaryButton.State for kind 7.
     */
    public final Object subject;
    public final int changed;
    // Usually the modifier; a callback for the address text field.
    public final Object secondary;
    /**
     * Passed through unchanged after changed, as the fourth argument of every target.
     */
    public final int defaults;

    /**
     * Takes the modifier before the subject, the reverse of the other constructor's order, and
     * stores it as secondary.
     */
    public ModifierComposableLambda(Modifier modifier, Object subject, int changed, int defaults, int kind) {
        this.kind = kind;
        this.secondary = modifier;
        this.subject = subject;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        int kind = this.kind;
        Object secondary = this.secondary;
        Object subject = this.subject;
        int changed = this.changed;
        int defaults = this.defaults;
        // The targets differ in argument order: kinds 2, 3 and 7 take the modifier before the
        // subject and the rest after it. invoke does this reordering, so the constructors need
        // not.
        switch (kind) {
            case 0:
                return CustomerSheetScreenKt.i((CustomerSheetViewState.UpdatePaymentMethod) subject, (Modifier) secondary, changed, defaults, (Composer) composer, (Integer) changedFlags);
            case 1:
                return LinkMenuKt.b((LinkMenuItem) subject, (Modifier) secondary, changed, defaults, (Composer) composer, (Integer) changedFlags);
            case 2:
                return VerificationDialogKt.c((Modifier) secondary, (VerificationViewModel) subject, changed, defaults, (Composer) composer, (Integer) changedFlags);
            case 3:
                return AddressUtilsKt.a((Modifier) secondary, (Function3) subject, changed, defaults, (Composer) composer, (Integer) changedFlags);
            case 4:
                return PollingScreenKt.f((Function0) subject, (Modifier) secondary, changed, defaults, (Composer) composer, (Integer) changedFlags);
            case 5:
                return PollingScreenKt.c((PollingViewModel) subject, (Modifier) secondary, changed, defaults, (Composer) composer, (Integer) changedFlags);
            case 6:
                return AddPaymentMethodKt.d((AddPaymentMethodInteractor) subject, (Modifier) secondary, changed, defaults, (Composer) composer, (Integer) changedFlags);
            case 7:
                return GooglePayButtonKt.a((Modifier) secondary, (PrimaryButton.State) subject, changed, defaults, (Composer) composer, (Integer) changedFlags);
            case 8:
                return PaymentMethodVerticalLayoutUIKt.i((PaymentMethodVerticalLayoutInteractor) subject, (Modifier) secondary, changed, defaults, (Composer) composer, (Integer) changedFlags);
            case 9:
                return AuBecsDebitMandateElementUIKt.a((AuBecsDebitMandateTextElement) subject, (Modifier) secondary, changed, defaults, (Composer) composer, (Integer) changedFlags);
            case 10:
                return MandateTextUIKt.b((MandateTextElement) subject, (Modifier) secondary, changed, defaults, (Composer) composer, (Integer) changedFlags);
            case 11:
                // The only case that casts secondary to Function0 instead of Modifier.
                return AddressTextFieldUIKt.a((AddressTextFieldController) subject, (Function0) secondary, changed, defaults, (Composer) composer, (Integer) changedFlags);
            // Reached by 12 and by every kind not listed above.
            default:
                return SameAsShippingElementUIKt.b((SameAsShippingController) subject, (Modifier) secondary, changed, defaults, (Composer) composer, (Integer) changedFlags);
        }
    }

    /**
     * Leaves secondary typed as Object, which lets kind 11 carry its Function0 callback. For
     * example, (controller, onClick, 0, 0, 11) makes invoke call
     * AddressTextFieldUIKt.a(controller, onClick, 0, 0, composer, flags).
     */
    public ModifierComposableLambda(Object subject, Object secondary, int changed, int defaults, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.secondary = secondary;
        this.changed = changed;
        this.defaults = defaults;
    }
}
