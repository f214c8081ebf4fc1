/*
 * Routes taps on the image dialog's views to its listener, choosing the callback from the index
 * given at construction.
 */
package com.galdalio.clash.view.dialog;

import android.view.View;

public final class ActivityViewClickListener implements View.OnClickListener {
    public final int index;
    public final ActivityViewDialog dialog;

    public ActivityViewClickListener(ActivityViewDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        ActivityViewDialog.OnDialogClickListener listener = dialog.listener;
        // Index 0 (close icon) maps to cancel; every other index, here 1 for the recharge button,
        // maps to recharge.
        switch (index) {
            case 0:
                if (listener != null) {
                    listener.onCancelClickListener();
                }
                break;
            default:
                if (listener != null) {
                    listener.onRechargeClickListener();
                }
        }
    }
}
