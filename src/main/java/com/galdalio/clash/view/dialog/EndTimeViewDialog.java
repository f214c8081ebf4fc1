/*
 * Shows a centered, animated dialog with one of three bundled end-time images, a close icon and a
 * recharge button. The constructor applies window settings in initDialog and picks the image from
 * showId. It then binds the icon, image and button to EndTimeViewClickListener with indexes 0, 1
 * and 2. Clicks reach whichever listener is set when they happen.
 */
package com.galdalio.clash.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import com.galdalio.clash.R;

public class EndTimeViewDialog extends Dialog {
    public OnDialogClickListener listener;

    public EndTimeViewDialog(final Context context, int showId) {
        super(context);
        initDialog();
        ImageView ivActivityImg = findViewById(R.id.ivActivityImg);
        // A showId from 1 to 3 picks a drawable; any other value sets nothing here, leaving
        // whatever the layout defines.
        if (showId == 1){
            ivActivityImg.setImageResource(R.drawable.endtimeversionone);
        } else if (showId == 2){
            ivActivityImg.setImageResource(R.drawable.endtimeversiontwo);
        } else if (showId == 3){
            ivActivityImg.setImageResource(R.drawable.endtimeversionthree);
        }

        ImageView icActivityClose = findViewById(R.id.icActivityClose);
        AppCompatButton abRecharge = findViewById(R.id.abRecharge);
        icActivityClose.setOnClickListener(new EndTimeViewClickListener(this,0));
        ivActivityImg.setOnClickListener(new EndTimeViewClickListener(this,1));
        abRecharge.setOnClickListener(new EndTimeViewClickListener(this,2));
    }

    public void initDialog() {
        setContentView(R.layout.endtime_dialog_view_layout);
        // Outside touches dismiss silently with no callback, and the views' handlers never dismiss
        // the dialog themselves.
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
