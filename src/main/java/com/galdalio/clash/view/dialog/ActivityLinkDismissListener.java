/*
 * Forwards a tap on the cancel view in non-type-1 mode to onCancelClickListener, like
 * ActivityLinkCancelListener; it does not close the dialog itself.
 */
package com.galdalio.clash.view.dialog;

import android.view.View;

public final class ActivityLinkDismissListener implements View.OnClickListener {
    public final ActivityLinkDialog dialog;

    public ActivityLinkDismissListener(ActivityLinkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        ActivityLinkDialog.ActivityLinkListener listener = dialog.listener;
        if (listener != null) {
            listener.onCancelClickListener();
        }
    }
}
