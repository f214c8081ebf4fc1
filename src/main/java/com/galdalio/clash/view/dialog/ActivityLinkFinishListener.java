/*
 * Forwards a tap on the confirm view in type-1 mode to onFinishClickListener, passing the shown
 * activity so the callback knows which entry was confirmed.
 */
package com.galdalio.clash.view.dialog;

import android.view.View;

import com.galdalio.clash.net.http.entity.Activity_;

public final class ActivityLinkFinishListener implements View.OnClickListener {
    public final ActivityLinkDialog dialog;
    /**
     * Captured when showDialog runs, not read back from the dialog later.
     */
    public final Activity_ activity;

    public ActivityLinkFinishListener(ActivityLinkDialog dialog, Activity_ activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        ActivityLinkDialog.ActivityLinkListener listener = dialog.listener;
        if (listener != null) {
            listener.onFinishClickListener(activity);
        }
    }
}
