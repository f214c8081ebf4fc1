/*
 * Fills one order-history row from an ExpensesRecord, prefixing every value with a localized label
 * read through the application context from CommonUtils.getApp().
 */
package com.galdalio.clash.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdalio.clash.R
import com.galdalio.clash.net.http.entity.ExpensesRecord
import com.galdalio.clash.util.CommonUtils

class ExpensesRecordAdapter(layoutResId: Int = R.layout.expenses_record_item_layout) :
    BaseQuickAdapter<ExpensesRecord, BaseViewHolder>(layoutResId), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ExpensesRecord) {
        // A non-null rechargeDays makes the title a day count; otherwise rechargeMins is divided
        // by 60 and shown with the hour label, e.g. 120 gives "2".
        if (item.rechargeDays != null) {
            val dayStr = CommonUtils.getApp().resources.getString(R.string.DayVip)
            holder.setText(R.id.tv_order_title, item.rechargeDays.toString() + dayStr)
        } else {
            val hour =
                CommonUtils.getApp().resources.getString(R.string.hourVip)
            holder.setText(R.id.tv_order_title, (item.rechargeMins / 60).toString() + hour)
        }

        holder.setText(
            R.id.tv_order_num,
            CommonUtils.getApp().resources.getString(R.string.OrderNumber) + item.orderNumber
        )
        var payStr = ""
        // payType is matched on its string form: "1", "2" and "6" pick the alipay, wxpay and Gift
        // labels, and any other value leaves the method text empty after its prefix.
        when (item.payType.toString()) {
            "1" -> {
                payStr = CommonUtils.getApp().resources.getString(R.string.alipay)
            }

            "2" -> {
                payStr = CommonUtils.getApp().resources.getString(R.string.wxpay)
            }

            "6" -> {
                payStr = CommonUtils.getApp().resources.getString(R.string.Gift)
            }
        }
        holder.setText(
            R.id.tv_pay_type,
            CommonUtils.getApp().resources.getString(R.string.PaymentMethods) + payStr
        )
        holder.setText(
            R.id.tv_order_time,
            CommonUtils.getApp().resources.getString(R.string.OrderTime) + item.rechargeDate
        )
        holder.setText(
            R.id.tv_vip_validity_time,
            CommonUtils.getApp().resources.getString(R.string.MembershipValidityPeriod) + item.rechargeValidity
        )
        // A null or blank actuallyPaid is shown as "¥ 0.00".
        val pay =
            if (!item.actuallyPaid.isNullOrBlank()) item.actuallyPaid else "0" + "." + "00"
        holder.setText(R.id.tv_actually_paid, "¥ $pay")
    }
}
