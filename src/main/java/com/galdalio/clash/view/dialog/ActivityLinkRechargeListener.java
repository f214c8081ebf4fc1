/*
 * Forwards a tap on the confirm view to onGORechargeClickListener; ActivityLinkDialog attaches it
 * only when the activity title matches its fixed recharge title.
 */
package com.galdalio.clash.view.dialog;

import android.view.View;

public final class ActivityLinkRechargeListener implements View.OnClickListener {
    public final ActivityLinkDialog dialog;

    public ActivityLinkRechargeListener(ActivityLinkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        ActivityLinkDialog.ActivityLinkListener listener = dialog.listener;
        if (listener != null) {
            listener.onGORechargeClickListener();
        }
    }
}
