/*
 * Shows a popup with three app-access modes and highlights the one stored under "ApplicationMode"
 * in the default MMKV store. Each row is wired to an AccessModeClickListener, which gets the
 * owning activity, this popup and the row's index. The popup is 500 wide and as tall as its
 * content. initView only reads the stored mode and never writes it back.
 */
package com.galdalio.clash.act

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.handlers.AccessModeClickListener
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.view.popwindow.CommonPopupWindow

class ApplicationModePopup(val activity: ConnectionModeActivity, layoutId: Int) : CommonPopupWindow(activity, layoutId, 500, RelativeLayout.LayoutParams.WRAP_CONTENT) {
    override fun initView() {
        // 自定义View
        val popupView = contentView
        //允许访问所有
        val LLAll = popupView.findViewById<LinearLayout>(R.id.LLAll)
        val TVAllApp = popupView.findViewById<TextView>(R.id.TVAllApp)

        //允许访问选中
        val LLChoose = popupView.findViewById<LinearLayout>(R.id.LLChoose)
        val TVChoose = popupView.findViewById<TextView>(R.id.TVChoose)

        //拒绝选中
        val LLNoChoose = popupView.findViewById<LinearLayout>(R.id.LLNoChoose)
        val TVNoChoose = popupView.findViewById<TextView>(R.id.TVNoChoose)

        //设置当前的模式
        val applicationMode = MMKV.defaultMMKV().decodeString("ApplicationMode")
        // A null or empty value counts as the all-apps mode, so when nothing has been saved yet
        // the first row is highlighted.
        if (applicationMode.isNullOrEmpty()) {
            LLAll.setBackgroundResource(R.color.color_clash)
            TVAllApp.setTextColor(activity.resources.getColor(R.color.white))
        } else {
            // Any other stored string matches no branch, so none of the three rows is highlighted.
            when (applicationMode) {
                "AllApp" -> {
                    LLAll.setBackgroundResource(R.color.color_clash)
                    TVAllApp.setTextColor(activity.resources.getColor(R.color.white))
                }
                "ChooseApp" -> {
                    LLChoose.setBackgroundResource(R.color.color_clash)
                    TVChoose.setTextColor(activity.resources.getColor(R.color.white))
                }
                "noChooseApp" -> {
                    LLNoChoose.setBackgroundResource(R.color.color_clash)
                    TVNoChoose.setTextColor(activity.resources.getColor(R.color.white))
                }
            }
        }

        // Indices 0, 1 and 2 are passed in row order: all apps, chosen apps, not-chosen apps. The
        // popup itself is handed to each listener as well.
        LLAll.setOnClickListener(
            AccessModeClickListener(
            activity,
            this,
            0)
        )

        LLChoose.setOnClickListener(
            AccessModeClickListener(
            activity,
            this,
            1)
        )

        LLNoChoose.setOnClickListener(
            AccessModeClickListener(
            activity,
            this,
            2)
        )
    }

    override fun initEvent() {
        
    }
}
