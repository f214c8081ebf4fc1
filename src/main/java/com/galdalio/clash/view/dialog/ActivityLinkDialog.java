/*
 * Builds a centered, animated dialog describing an Activity_ and routes its two buttons to an
 * ActivityLinkListener through small click-listener classes. The layout is set in the constructor,
 * and showDialog then fills the texts and picks the handlers. Each handler reads the listener
 * field only when clicked, so setOnDialogClickListener may come before or after showDialog. The
 * handlers only notify the listener and never dismiss the dialog themselves.
 */
package com.galdalio.clash.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdalio.clash.R;
import com.galdalio.clash.net.http.entity.Activity_;

public class ActivityLinkDialog extends Dialog {
    public ActivityLinkListener listener;

    public ActivityLinkDialog(Context context) {
        super(context);
        setContentView(R.layout.act_dialog_layout);
        // Tapping outside leaves the dialog open.
        setCanceledOnTouchOutside(false);
    }

    /**
     * type 为 1 时显示跳转链接和命令
     */
    @SuppressLint("SetTextI18n")
    public void showDialog(Activity_ activity, String command, int type) {
        Window window = getWindow();
        window.setWindowAnimations(R.style.style_dialog);  //添加动画
        window.setBackgroundDrawableResource(R.color.colorTransparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        show();
        TextView tvPayFinish = findViewById(R.id.tv_pay_finish);
        TextView tvActTitle = findViewById(R.id.act_dia_title);
        TextView tvActInfo = findViewById(R.id.tv_act_info);
        TextView tv_act_tz = findViewById(R.id.tv_act_tz);
        TextView tv_act_com = findViewById(R.id.tv_act_com);
        TextView tv_pay_cancle = findViewById(R.id.tv_pay_cancle);//取消
        View viewLine = findViewById(R.id.viewLine);
        // Type 1 fills the link and command lines and uses a confirm/cancel pair; any other type
        // hides them, makes the divider invisible (keeping its space), and turns the confirm view
        // into recharge or bind.
        if (type == 1) {
            // Label strings are concatenated directly, e.g. JumpLink label + link; a null link
            // shows up as the text "null".
            tv_act_tz.setText(getContext().getString(R.string.JumpLink) + activity.getRedirectLink());
            tv_act_com.setText(getContext().getString(R.string.command) + command + getContext().getString(R.string.copySend)); //命令
            tvActInfo.setText(activity.getContent());
            tvActTitle.setText(activity.getTitle());
            tvPayFinish.setOnClickListener(new ActivityLinkFinishListener(this, activity));
            tv_pay_cancle.setOnClickListener(new ActivityLinkCancelListener(this));
        } else {
            tvActInfo.setText(activity.getContent());
            tvActTitle.setText(activity.getTitle());
            tv_act_tz.setVisibility(View.GONE);
            tv_act_com.setVisibility(View.GONE);
            viewLine.setVisibility(View.INVISIBLE);
            // Compared against a fixed title string; the title must be non-null here, or equals
            // throws NullPointerException.
            if (activity.getTitle().equals("\u65b0\u4eba\u9996\u5145\u6d3b\u52a8")) {
                tvPayFinish.setText(getContext().getString(R.string.GORecharge));
                tvPayFinish.setOnClickListener(new ActivityLinkRechargeListener(this));
            } else {
                tvPayFinish.setText(getContext().getString(R.string.binding));
                tvPayFinish.setOnClickListener(new ActivityLinkBindListener(this));
            }
            // A different class from the type-1 cancel handler, but it calls the same
            // onCancelClickListener.
            tv_pay_cancle.setOnClickListener(new ActivityLinkDismissListener(this));
        }
    }

    public void setOnDialogClickListener(ActivityLinkListener listener) {
        this.listener = listener;
    }

    public interface ActivityLinkListener {
        void onFinishClickListener(Activity_ activity);

        void onGORechargeClickListener();

        void onBindClickListener();

        void onCancelClickListener();
    }
}
