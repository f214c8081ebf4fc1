/*
 * Packs two objects, a boolean and an int into one Kotlin Function2, so that a call can be made
 * later through invoke(composer, changedFlags). The constructors only store fields. invoke reads
 * kind and passes the stored values to a static method, each cast to the type that method takes,
 * followed by the Composer and Integer it receives. Each kind fixes both the method called and the
 * types first and second must have, so the constructor's caller has to place values to match.
 */
package com.stripe.android.customersheet.ui;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import com.stripe.android.customersheet.CustomerSheetViewState;
import com.stripe.android.link.ui.LinkAppBarKt;
import com.stripe.android.link.ui.verification.VerificationScreenKt;
import com.stripe.android.link.ui.wallet.WalletScreenKt;
import com.stripe.android.model.ConsumerPaymentDetails;
import com.stripe.android.uicore.elements.TextFieldIcon;
import com.stripe.android.uicore.elements.TextFieldUIKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableLambdaDispatcher implements Function2 {
    // Selects which composable invoke() calls.
    public final int kind;
    public final Object first;
    public final Object second;
    public final int changed;
    public final boolean flag;

    /**
     * Takes kind as a parameter, so first and second must pass the casts of that kind's case. Any
     * kind outside 0 to 4 reaches the TextFieldUIKt.p case.
     */
    public ComposableLambdaDispatcher(int changed, int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        boolean flag = this.flag;
        int changed = this.changed;
        // Nothing is checked at construction, so a non-null first or second of the wrong type for
        // the case throws ClassCastException only here, at call time.
        switch (kind) {
            case 0:
                return com.stripe.android.customersheet.ui.CustomerSheetScreenKt.d((CustomerSheetViewState.AddPaymentMethod) first, (Function1) second, flag, changed, (Composer) composer, (Integer) changedFlags);
            case 1:
                return LinkAppBarKt.e((RowScope) first, (String) second, flag, changed, (Composer) composer, (Integer) changedFlags);
            case 2:
                return LinkAppBarKt.a(flag, (Function1) second, (Function0) first, changed, (Composer) composer, (Integer) changedFlags);
            case 3:
                return VerificationScreenKt.c((String) first, flag, (Function0) second, changed, (Composer) composer, (Integer) changedFlags);
            case 4:
                return WalletScreenKt.u((ConsumerPaymentDetails.PaymentDetails) first, flag, (Function0) second, changed, (Composer) composer, (Integer) changedFlags);
            default:
                return TextFieldUIKt.p((TextFieldIcon.Dropdown) first, flag, (Function1) second, changed, (Composer) composer, (Integer) changedFlags);
        }
    }

    /**
     * Same as the first constructor, but second must be a Kotlin Function. That suits every case,
     * since each one casts second to Function0 or Function1, or, for kind 1, to String.
     */
    public ComposableLambdaDispatcher(Object first, boolean flag, Function function, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.flag = flag;
        this.second = function;
        this.changed = changed;
    }

    /**
     * Fixes kind 2 and puts function0 in first and function1 in second, the layout case 2 casts.
     * For example, (true, f1, f0, 5) makes invoke call LinkAppBarKt.a(true, f1, f0, 5, composer,
     * flags).
     */
    public ComposableLambdaDispatcher(boolean flag, Function1 function1, Function0 function0, int changed) {
        this.kind = 2;
        this.flag = flag;
        this.second = function1;
        this.first = function0;
        this.changed = changed;
    }
}
