/*
 * Binds each Activity_ to a row showing its title, its content and its award days between two
 * localized strings, and forwards taps on the whole row to the supplied MyAdapterListener.
 */
package com.galdalio.clash.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdalio.clash.R
import com.galdalio.clash.listener.MyAdapterListener
import com.galdalio.clash.net.http.entity.Activity_

class GetActivityAdapter(
    layoutResId: Int = R.layout.get_activity_item_layout,
    private val listener: MyAdapterListener,
) : BaseQuickAdapter<Activity_, BaseViewHolder>(layoutResId), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Activity_) {
        holder.setText(R.id.tv_act_title, item.title.toString())

        holder.setText(
            R.id.tv_act_info,
            context.resources.getString(R.string.ActivityContent) + item.content
        )

        holder.setText(
            R.id.tv_act_gift,
            context.resources.getString(R.string.RewardTime) + item.awardDay + context.resources.getString(
                R.string.day
            )
        )

        // The listener gets the fixed values 1 and -1 with the tapped item and the adapter
        // context.
        holder.itemView.setOnClickListener {
            listener.onItemClick(1, -1, item, context)
        }
    }

    companion object {
        const val defaultValue = 0
    }
}
