/*
 * Forwards a tap to onBindClickListener of the dialog's listener; ActivityLinkDialog attaches it
 * when type isn't 1 and the title isn't the recharge one.
 */
package com.galdalio.clash.view.dialog;

import android.view.View;

public final class ActivityLinkBindListener implements View.OnClickListener {
    public final ActivityLinkDialog dialog;

    public ActivityLinkBindListener(ActivityLinkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        ActivityLinkDialog.ActivityLinkListener listener = dialog.listener;
        // Null when no listener was set, so the tap is then ignored.
        if (listener != null) {
            listener.onBindClickListener();
        }
    }
}
