/*
 * Shows a centered, animated image dialog whose picture Glide loads from a path or URL, with a
 * close icon and a recharge button. The constructor builds the window through initDialog, then
 * wires both views to ActivityViewClickListener, which calls whichever listener is set at click
 * time.
 */
package com.galdalio.clash.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galdalio.clash.R;

public class ActivityViewDialog extends Dialog {
    public OnDialogClickListener listener;

    public ActivityViewDialog(final Context context, String strPath) {
        super(context);
        initDialog();
        ImageView imageView = findViewById(R.id.ivActivityImg);
        // Glide loads asynchronously; DATA keeps the fetched source bytes on disk so reopening
        // decodes from cache.
        Glide.with(context).load(strPath).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
        ImageView icActivityClose = findViewById(R.id.icActivityClose);
        AppCompatButton abRecharge = findViewById(R.id.abRecharge);
        icActivityClose.setOnClickListener(new ActivityViewClickListener(this,0));
        abRecharge.setOnClickListener(new ActivityViewClickListener(this,1));
    }

    public void initDialog() {
        setContentView(R.layout.activity_dialog_view_layout);
        // Touching outside dismisses without calling the listener, while the close icon only
        // notifies it and does not dismiss.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_dialog);  //添加动画
        window.setBackgroundDrawableResource(R.color.colorTransparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onRechargeClickListener();
        void onCancelClickListener();
    }
}
