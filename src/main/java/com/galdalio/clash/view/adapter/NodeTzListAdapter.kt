/*
 * Binds ClashNodeBean rows like NodeListAdapter, but labels every row after the first by its
 * position and shows no ping text or flag. Row 0 keeps the item's own name and has no signal icon.
 */
package com.galdalio.clash.view.adapter

import android.annotation.SuppressLint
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
class NodeTzListAdapter(layoutResId: Int) : BaseQuickAdapter<ClashNodeBean, BaseViewHolder>(layoutResId),
    LoadMoreModule {

    /**
     * Compared with holder.layoutPosition at each bind. The default of 0 selects the first row.
     */
    var selectedPosition = 0
    /**
     * Starts at 1 and grows by one on every convert call, including rebinds of the same row. It
     * therefore counts binds rather than naming any row.
     */
    var index = 1
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ClashNodeBean) {

        val nodeItemLayout: View = holder.getView(R.id.rl_node_list_item)
        val checkImage: View = holder.getView(R.id.mrb_node_checked)

        if (holder.layoutPosition == selectedPosition) {
            nodeItemLayout.isSelected = true;
            checkImage.isSelected = true;
        } else {
            nodeItemLayout.isSelected = false;
            checkImage.isSelected = false;
        }
        val tvName = holder.getView<TextView>(R.id.node_list_item_tv_node_name)
        // Row 0 keeps the item's name, and any other row shows 线路 plus its 1-based position, so
        // layoutPosition 2 gives 线路3. This concatenated text is why the SetTextI18n lint warning
        // is suppressed.
        if (holder.layoutPosition == 0)
        tvName.text = item.name
        else tvName.text = "线路${holder.layoutPosition+1}"


        val ivWifi = holder.getView<ImageView>(R.id.ivWifi)
        if (holder.layoutPosition == 0) {
            ivWifi.visibility =  View.GONE
        } else {
            ivWifi.visibility =  View.VISIBLE
            // Same delay thresholds as NodeListAdapter, with no ping text. item.delay is only
            // read, so a rebind shows the same.
            if (item.delay > 0) {
                when {
                    item.delay >= Proxy.DELAY_TIMEOUT -> {
                        ivWifi.setImageResource(R.drawable.ic_wifi_generally)
                    }
                    else -> {
                        ivWifi.setImageResource(R.drawable.ic_wifi_powerful)
                    }
                }
            } else {
                ivWifi.setImageResource(R.drawable.ic_wifi_week)
            }
        }
        index++
    }
}
