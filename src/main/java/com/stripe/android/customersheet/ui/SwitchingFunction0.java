/*
 * Defers a call that takes one stored Function1: invoke picks a static helper by kind and returns
 * that helper's result. Kinds 0 and 1 go to the nested
 * CustomerSheetScreenKt$CustomerSheetScreen$5, kinds 2 to 5 to CustomerSheetScreenKt, and every
 * other value to CustomerSheetScreenKt.h.
 */
package com.stripe.android.customersheet.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SwitchingFunction0 implements Function0 {
    // Selects which handler invoke() calls.
    public final int kind;
    /**
     * Passed as the sole argument to the chosen helper and never invoked in this class.
     */
    public final Function1 function;

    public SwitchingFunction0(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Function1 function = this.function;
        // No cast is made here, so no kind value fails. Any value above 5 or below 0 simply runs
        // the default case.
        switch (kind) {
            case 0:
                return com.stripe.android.customersheet.ui.CustomerSheetScreenKt$CustomerSheetScreen$5.a(function);
            case 1:
                return com.stripe.android.customersheet.ui.CustomerSheetScreenKt$CustomerSheetScreen$5.b(function);
            case 2:
                return com.stripe.android.customersheet.ui.CustomerSheetScreenKt.b(function);
            case 3:
                return com.stripe.android.customersheet.ui.CustomerSheetScreenKt.k(function);
            case 4:
                return com.stripe.android.customersheet.ui.CustomerSheetScreenKt.l(function);
            case 5:
                return com.stripe.android.customersheet.ui.CustomerSheetScreenKt.a(function);
            default:
                return com.stripe.android.customersheet.ui.CustomerSheetScreenKt.h(function);
        }
    }
}
