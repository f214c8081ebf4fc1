/*
 * Forwards a tap on the cancel view in type-1 mode to onCancelClickListener of the dialog's
 * listener.
 */
package com.galdalio.clash.view.dialog;

import android.view.View;

public final class ActivityLinkCancelListener implements View.OnClickListener {
    public final ActivityLinkDialog dialog;

    public ActivityLinkCancelListener(ActivityLinkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        // Fetched per click, so a later setOnDialogClickListener still takes effect; with none set
        // the tap does nothing.
        ActivityLinkDialog.ActivityLinkListener listener = dialog.listener;
        if (listener != null) {
            listener.onCancelClickListener();
        }
    }
}
