/*
 * Binds ClashNodeBean items into node list rows through BaseQuickAdapter, which calls convert for
 * each row it binds. Each bind sets the selected state from selectedPosition and picks a flag from
 * the start of the item's name. Every row but the first also gets a signal icon and ping text
 * derived from the item's delay. The first row never shows a signal icon.
 */
package com.galdalio.clash.view.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdalio.clash.R
import com.galdalio.clash.entity.ClashNodeBean
import com.pelvarel.vpn.core.model.Proxy

/*节点列表页*/
class NodeListAdapter(layoutResId: Int) : BaseQuickAdapter<ClashNodeBean, BaseViewHolder>(layoutResId),
    LoadMoreModule {

    /**
     * convert compares this with holder.layoutPosition. The default of 0 selects the first row,
     * and a new value shows only after rows are rebound.
     */
    var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: ClashNodeBean) {

        val nodeItemLayout: View = holder.getView(R.id.rl_node_list_item)
        val checkImage: View = holder.getView(R.id.mrb_node_checked)

        // Both the row and the check image get the flag. The false branch is needed because
        // recycled views keep the state from their last bind.
        if (holder.layoutPosition == selectedPosition) {
            nodeItemLayout.isSelected = true;
            checkImage.isSelected = true;
        } else {
            nodeItemLayout.isSelected = false;
            checkImage.isSelected = false;
        }
        holder.getView<TextView>(R.id.node_list_item_tv_node_name).text = item.name

        val ivWifi = holder.getView<ImageView>(R.id.ivWifi)

        if (holder.layoutPosition == 0) {
            ivWifi.visibility =  View.GONE
        } else {
            ivWifi.visibility =  View.VISIBLE
            // A delay of 0 or less gives ic_wifi_week and 超时. A delay from 1 up to just below
            // Proxy.DELAY_TIMEOUT gives ic_wifi_powerful and the number, so 120 shows 120ms.
            // DELAY_TIMEOUT or more gives ic_wifi_generally and 超时 again.
            if (item.delay > 0) {
                when {
                    item.delay >= Proxy.DELAY_TIMEOUT -> {
                        ivWifi.setImageResource(R.drawable.ic_wifi_generally)
                        holder.setText(R.id.tv_ping_time, "超时")
                    }
                    else -> {
                        ivWifi.setImageResource(R.drawable.ic_wifi_powerful)
                        holder.setText(R.id.tv_ping_time, "${item.delay}ms")
                    }
                }
            } else {
                ivWifi.setImageResource(R.drawable.ic_wifi_week)
                holder.setText(R.id.tv_ping_time, "超时")
            }
        }

        val strName = item.name
        val ivFlag = holder.getView<ImageView>(R.id.node_list_item_iv_country)
        // Matches only at the start of the name, unlike the contains check in NodeGroupAdapter. So
        // 香港 01 gets the China flag, while a name with the country text further in gets the
        // generic location icon.
        when {
            strName.startsWith("中国")-> ivFlag.setImageResource(R.drawable.flag_china)
            strName.startsWith("香港")-> ivFlag.setImageResource(R.drawable.flag_china)
            strName.startsWith("日本")-> ivFlag.setImageResource(R.drawable.flag_japan)
            strName.startsWith("韩国")-> ivFlag.setImageResource(R.drawable.flag_korea)
            strName.startsWith("美国")-> ivFlag.setImageResource(R.drawable.flag_usa)
            strName.startsWith("德国")-> ivFlag.setImageResource(R.drawable.flag_germany)
            strName.startsWith("法国")-> ivFlag.setImageResource(R.drawable.flag_france)
            strName.startsWith("俄罗斯")-> ivFlag.setImageResource(R.drawable.flag_russia)
            strName.startsWith("新加坡")-> ivFlag.setImageResource(R.drawable.flag_singapore)
            strName.startsWith("英国")-> ivFlag.setImageResource(R.drawable.flag_uk)
            strName.startsWith("澳大利亚")-> ivFlag.setImageResource(R.drawable.flag_australia)
            strName.startsWith("印度")-> ivFlag.setImageResource(R.drawable.flag_india)
            strName.startsWith("加拿大")-> ivFlag.setImageResource(R.drawable.flag_canada)
            strName.startsWith("以色列")-> ivFlag.setImageResource(R.drawable.ic_s_il)
            strName.startsWith("西班牙")-> ivFlag.setImageResource(R.drawable.ic_xibanya)
            strName.startsWith("荷兰")-> ivFlag.setImageResource(R.drawable.ic_henan)
            strName.startsWith("意大利")-> ivFlag.setImageResource(R.drawable.ic_yidali)
            strName.startsWith("塞尔维亚")-> ivFlag.setImageResource(R.drawable.ic_sewy)
            else -> ivFlag.setImageResource(R.drawable.ic_s_location)
        }
    }
}
