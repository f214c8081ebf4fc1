/*
 * Stores up to three objects, a boolean, a Modifier and two ints, so that a later invoke(composer,
 * changedFlags) can pass them to one of eight static methods chosen by kind. Six constructors each
 * fix a kind (0, 1, 3, 4, 6 or 7) and put their arguments into first, second and third, in the
 * slots that kind's case casts. The last constructor takes kind as a parameter and is the only way
 * to build kinds 2 and 5. Nothing is checked at construction, so a mismatch shows up only as a
 * failing cast in invoke.
 */
package com.stripe.android.customersheet.ui;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.stripe.android.customersheet.CustomerSheetViewState;
import com.stripe.android.link.ui.wallet.WalletScreenKt;
import com.stripe.android.model.ConsumerPaymentDetails;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.paymentdatacollection.ach.USBankAccountFormKt;
import com.stripe.android.paymentsheet.verticalmode.PaymentMethodEmbeddedLayoutUIKt;
import com.stripe.android.paymentsheet.verticalmode.PaymentMethodVerticalLayoutInteractor;
import com.stripe.android.ui.core.FormUIKt;
import com.stripe.android.ui.core.elements.CardDetailsSectionController;
import com.stripe.android.ui.core.elements.CardDetailsSectionElementUIKt;
import com.stripe.android.ui.core.elements.CvcController;
import com.stripe.android.uicore.elements.AddressController;
import com.stripe.android.uicore.elements.IdentifierSpec;
import com.stripe.android.uicore.elements.SameAsShippingElement;
import com.stripe.android.uicore.elements.SectionFieldErrorController;
import com.stripe.android.uicore.elements.SectionUIKt;
import com.stripe.android.uicore.elements.TextFieldController;
import com.stripe.android.uicore.elements.TextFieldUIKt;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScopedComposableLambda implements Function2 {
    // Selects which composable invoke() calls.
    public final int kind;
    /**
     * Passed unchanged to every target along with defaults, just before the composer and the
     * Integer flags.
     */
    public final int changed;
    public final int defaults;
    public final Modifier modifier;
    /**
     * Slots whose types depend on kind. For kind 1 they hold the payment details, the text field
     * controller and the CVC controller, in that order.
     */
    public final Object first;
    public final boolean flag;
    public final Object second;
    public final Object third;

    /**
     * Kind 3: the column scope goes to first, the interactor to second and the row style to third,
     * matching the casts in case 3.
     */
    public ScopedComposableLambda(ColumnScope columnScope, PaymentMethodVerticalLayoutInteractor interactor, boolean flag, Modifier modifier, PaymentSheet.Appearance.Embedded.RowStyle rowStyle, int changed, int defaults) {
        this.kind = 3;
        this.first = columnScope;
        this.second = interactor;
        this.flag = flag;
        this.modifier = modifier;
        this.third = rowStyle;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Kind 4, traced: (set, true, list, spec, m, 0, 0) makes invoke call FormUIKt.c(set, true,
     * list, spec, m, 0, 0, composer, flags). This constructor already takes its arguments in the
     * target's order.
     */
    public ScopedComposableLambda(Set set, boolean flag, List list, IdentifierSpec identifierSpec, Modifier modifier, int changed, int defaults) {
        this.kind = 4;
        this.first = set;
        this.flag = flag;
        this.second = list;
        this.third = identifierSpec;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Kind 0: the two Function1 values go to second, then third, and case 0 passes them in that
     * same order, so swapping them at the call site swaps them at the target.
     */
    public ScopedComposableLambda(CustomerSheetViewState viewState, boolean flag, Modifier modifier, Function1 function1, Function1 function12, int changed, int defaults) {
        this.kind = 0;
        this.first = viewState;
        this.flag = flag;
        this.modifier = modifier;
        this.second = function1;
        this.third = function12;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Kind 1 keeps the argument order of WalletScreenKt.s, so the slots line up one to one with
     * the call.
     */
    public ScopedComposableLambda(ConsumerPaymentDetails.PaymentDetails paymentDetails, TextFieldController textFieldController, CvcController cvcController, boolean flag, Modifier modifier, int changed, int defaults) {
        this.kind = 1;
        this.first = paymentDetails;
        this.second = textFieldController;
        this.third = cvcController;
        this.flag = flag;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Kind 6 also keeps its target's order: Integer, String, modifier, flag, then the Function2
     * content held in third.
     */
    public ScopedComposableLambda(Integer num, String str, Modifier modifier, boolean flag, Function2 function2, int changed, int defaults) {
        this.kind = 6;
        this.first = num;
        this.second = str;
        this.modifier = modifier;
        this.flag = flag;
        this.third = function2;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Kind 7 stores the TextFieldController in first and the Integer in second, with the modifier
     * leading both here and in the call. Kind 7 is also the case any unlisted kind value runs.
     */
    public ScopedComposableLambda(Modifier modifier, TextFieldController textFieldController, boolean flag, Integer num, Function2 function2, int changed, int defaults) {
        this.kind = 7;
        this.modifier = modifier;
        this.first = textFieldController;
        this.flag = flag;
        this.second = num;
        this.third = function2;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        int kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        boolean flag = this.flag;
        Object first = this.first;
        // Each target takes its values in a different order: kinds 2 and 5 put the flag first, and
        // kind 7 the modifier. Each case reorders the slots, so the constructors need not.
        switch (kind) {
            case 0:
                return com.stripe.android.customersheet.ui.CustomerSheetScreenKt.g((CustomerSheetViewState) first, flag, this.modifier, (Function1) second, (Function1) third, this.changed, this.defaults, (Composer) composer, (Integer) changedFlags);
            case 1:
                return WalletScreenKt.s((ConsumerPaymentDetails.PaymentDetails) first, (TextFieldController) second, (CvcController) third, flag, this.modifier, this.changed, this.defaults, (Composer) composer, (Integer) changedFlags);
            case 2:
                // Casts first to AddressController, but the only constructor that can set kind 2
                // types first as SectionFieldErrorController, so the value passed must be of both
                // types.
                return USBankAccountFormKt.d(flag, (AddressController) first, (IdentifierSpec) second, (SameAsShippingElement) third, this.modifier, this.changed, this.defaults, (Composer) composer, (Integer) changedFlags);
            case 3:
                return PaymentMethodEmbeddedLayoutUIKt.g((ColumnScope) first, (PaymentMethodVerticalLayoutInteractor) second, flag, this.modifier, (PaymentSheet.Appearance.Embedded.RowStyle) third, this.changed, this.defaults, (Composer) composer, (Integer) changedFlags);
            case 4:
                return FormUIKt.c((Set) first, flag, (List) second, (IdentifierSpec) third, this.modifier, this.changed, this.defaults, (Composer) composer, (Integer) changedFlags);
            case 5:
                return CardDetailsSectionElementUIKt.a(flag, (CardDetailsSectionController) first, (Set) second, (IdentifierSpec) third, this.modifier, this.changed, this.defaults, (Composer) composer, (Integer) changedFlags);
            case 6:
                return SectionUIKt.e((Integer) first, (String) second, this.modifier, flag, (Function2) third, this.changed, this.defaults, (Composer) composer, (Integer) changedFlags);
            // Covers kind 7 and every value outside 0 to 6.
            default:
                return TextFieldUIKt.v(this.modifier, (TextFieldController) first, flag, (Integer) second, (Function2) third, this.changed, this.defaults, (Composer) composer, (Integer) changedFlags);
        }
    }

    /**
     * Takes kind as a parameter and is the only constructor for kinds 2 and 5. For kind 5 the
     * controller must also be a CardDetailsSectionController, second a Set and third an
     * IdentifierSpec. For kind 2, second must be an IdentifierSpec and third a
     * SameAsShippingElement.
     */
    public ScopedComposableLambda(boolean flag, SectionFieldErrorController controller, Object second, Object third, Modifier modifier, int changed, int defaults, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.first = controller;
        this.second = second;
        this.third = third;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }
}
