/*
 * Binds each recharge plan to a list row, appending the localized currency and day words to its
 * amount and its day count.
 */
package com.galdalio.clash.fragment.recharge.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdalio.clash.R
import com.galdalio.clash.net.http.entity.Grade

/**
 * 充值套餐列表：每行一个 Grade（金额、天数）。
 */
class RechargeListAdapter(layoutResId: Int) : BaseQuickAdapter<Grade, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: Grade) {
        // Every "$" is removed from the currency text before it is appended; a null amount prints
        // as "null".
        holder.setText(R.id.tv_recharge_amount, "${item.amount}${context.getString(R.string.Yuan).replace("$", "")}")
        holder.setText(R.id.tv_recharge_days, "${item.days}${context.getString(R.string.day)}")
    }
}
