/*
 * Adapts one stored Function1 to a one-argument callback. invoke casts value to the type that kind
 * expects, passes it with the function to a static helper and returns that helper's result. Kinds
 * 0 and 1 use CustomerSheetScreenKt$AddPaymentMethod$3, and the rest use CustomerSheetScreenKt.
 */
package com.stripe.android.customersheet.ui;

import com.stripe.android.lpmfoundations.luxe.SupportedPaymentMethod;
import com.stripe.android.paymentsheet.DisplayableSavedPaymentMethod;
import com.stripe.android.paymentsheet.forms.FormFieldValues;
import com.stripe.android.paymentsheet.model.PaymentSelection;

import kotlin.jvm.functions.Function1;

public final class SwitchingFunction1 implements Function1 {
    // Selects which handler invoke() calls.
    public final int kind;
    /**
     * Handed on, unchanged, as the first argument of every helper.
     */
    public final Function1 function;

    public SwitchingFunction1(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        Function1 function = this.function;
        // A non-null value of another type throws ClassCastException: kind 1 with a
        // PaymentSelection fails, while kind 2 with one succeeds. Any kind above 2 or below 0
        // expects a DisplayableSavedPaymentMethod.
        switch (kind) {
            case 0:
                return CustomerSheetScreenKt$AddPaymentMethod$3.a(function, (SupportedPaymentMethod) value);
            case 1:
                return CustomerSheetScreenKt$AddPaymentMethod$3.b(function, (FormFieldValues) value);
            case 2:
                return com.stripe.android.customersheet.ui.CustomerSheetScreenKt.f(function, (PaymentSelection) value);
            default:
                return com.stripe.android.customersheet.ui.CustomerSheetScreenKt.m(function, (DisplayableSavedPaymentMethod) value);
        }
    }
}
