/*
 * Routes taps on the end-time dialog's views to its listener by index: 0 cancels, and anything
 * else requests recharge.
 */
package com.galdalio.clash.view.dialog;

import android.view.View;

public final class EndTimeViewClickListener implements View.OnClickListener {
    public final int index;
    public final EndTimeViewDialog dialog;

    public EndTimeViewClickListener(EndTimeViewDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        // Read per click; when it is null, every branch skips its call.
        EndTimeViewDialog.OnDialogClickListener listener = dialog.listener;
        switch (index) {
            case 0:
                if (listener != null) {
                    listener.onCancelClickListener();
                }
                break;
            // The image (1) and the button (2) both lead to onRechargeClickListener; the default
            // branch also catches indexes beyond 2.
            case 1:
                if (listener != null) {
                    listener.onRechargeClickListener();
                }
                break;
            default:
                if (listener != null) {
                    listener.onRechargeClickListener();
                }
        }
    }
}
