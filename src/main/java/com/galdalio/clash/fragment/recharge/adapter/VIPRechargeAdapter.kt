/*
 * Shows a list of VIP recharge plans from a RechargeInfo, one row per entry of its grade list, and
 * tracks which row is chosen. setRechargeData must run first, because the row count, view creation
 * and binding all read the stored RechargeInfo and Context. Each bound row shows the price, a
 * per-day average that counts gift days, and an optional gift badge. selectedPosition is shared by
 * binding and the row click handler, and VIPRechargeItemClickListener is told about the chosen
 * Grade.
 */
package com.galdalio.clash.fragment.recharge.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.galdalio.clash.R
import com.galdalio.clash.net.http.entity.Grade
import com.galdalio.clash.net.http.entity.RechargeInfo

class VIPRechargeAdapter : RecyclerView.Adapter<VIPRechargeAdapter.VIPRechargeViewHolder>() {
    lateinit var rechargeInfo: RechargeInfo
    /**
     * Starts at 0, so the first row is treated as chosen before any tap.
     */
    var selectedPosition: Int = 0
    var itemClickListener: VIPRechargeItemClickListener? = null
    private var context: Context? = null
    override fun getItemCount(): Int {
        // rechargeInfo is lateinit, so setRechargeData must run before the list first asks for
        // its size.
        return if (rechargeInfo.grade != null) rechargeInfo.grade!!.size else 0
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onBindViewHolder(holder: VIPRechargeViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Rows whose days is missing or not above 0 only get the price text and the per-day label;
        // selection, click handling and the gift badge are set only when days is above 0.
        if(rechargeInfo.grade != null){

            // The Yuan string carries a "$" slot; here the slot is removed so only the currency
            // text follows the amount.
            holder.tvDiscount.text = "${context!!.resources.getString(R.string.laPay)}${rechargeInfo.grade!![position].amount}${context!!.resources.getString(R.string.Yuan).replace("$", "")}"
            holder.cyn.text = context!!.resources.getString(R.string.everyDay)
            val days = rechargeInfo.grade?.getOrNull(position)?.days ?: 0
            if(days > 0){
                val giftDay = rechargeInfo.grade?.getOrNull(position)?.giftDay ?: 0
                //gift days for the first payment
                val firstPayGiftDay: Int = rechargeInfo.firstPayGiftDay?.toInt() ?: 0
                //gift days for later payments
                val notFirstPayGiftDay: Int = rechargeInfo.notFirstPayGiftDay?.toInt() ?: 0
                //minimum days needed for gift days
                val giftDayNum: Int = rechargeInfo.giftDayNum?.toInt() ?: 0
                // Gift days are granted only when the plan is at least giftDayNum days long, and
                // then all three gift sources are added. Example: days 30, giftDayNum 30, giftDay
                // 2, firstPayGiftDay 3, notFirstPayGiftDay 0 gives 5.
                val giveAwayDay: Int = if (days >= giftDayNum) {
                    giftDay + firstPayGiftDay + notFirstPayGiftDay
                } else {
                    0
                }
                // The four common lengths get fixed labels; any other length is shown as its day
                // count plus the day string.
                when (days) {
                    30 -> {
                        //each month
                        holder.tvDayTxt.text = context!!.resources.getString(R.string.price30)
                        rechargeInfo.grade?.getOrNull(position)?.amount?.let {
                            //average price per day
                            val totalDays = days + giveAwayDay
                            // The average spreads the price over paid plus gift days. Continuing
                            // the example, an amount of 70 over 35 days gives 2.00 in the Yuan "$"
                            // slot.
                            val pricePerDay: Double = rechargeInfo.grade?.getOrNull(position)?.amount!!.toDouble() / totalDays.toDouble()
                            holder.tvDayAverage.text = context!!.resources.getString(R.string.Yuan).replace("$", String.format("%.2f", pricePerDay))
                        }
                    }
                    90 -> {
                        //each quarter
                        holder.tvDayTxt.text = context!!.resources.getString(R.string.price90)
                        rechargeInfo.grade?.getOrNull(position)?.amount?.let {
                            //average price per day
                            val totalDays = days + giveAwayDay
                            val pricePerDay: Double = rechargeInfo.grade?.getOrNull(position)?.amount!!.toDouble() / totalDays.toDouble()
                            holder.tvDayAverage.text = context!!.resources.getString(R.string.Yuan).replace("$", String.format("%.2f", pricePerDay))
                        }
                    }
                    180 -> {
                        //each half year
                        holder.tvDayTxt.text = context!!.resources.getString(R.string.price180)
                        rechargeInfo.grade?.getOrNull(position)?.amount?.let {
                            //average price per day
                            val totalDays = days + giveAwayDay
                            val pricePerDay: Double = rechargeInfo.grade?.getOrNull(position)?.amount!!.toDouble() / totalDays.toDouble()
                            holder.tvDayAverage.text = context!!.resources.getString(R.string.Yuan).replace("$", String.format("%.2f", pricePerDay))
                        }
                    }
                    365 -> {
                        //each year
                        holder.tvDayTxt.text = context!!.resources.getString(R.string.price365)
                        rechargeInfo.grade?.getOrNull(position)?.amount?.let {
                            //average price per day
                            val totalDays = days + giveAwayDay
                            val pricePerDay: Double = rechargeInfo.grade?.getOrNull(position)?.amount!!.toDouble() / totalDays.toDouble()
                            holder.tvDayAverage.text = context!!.resources.getString(R.string.Yuan).replace("$", String.format("%.2f", pricePerDay))
                        }
                    }
                    else -> {
                        // This shadows the outer days with a nullable copy, so the later "!!"
                        // depends on the outer check that days is above 0.
                        val days = rechargeInfo.grade?.getOrNull(position)?.days
                        holder.tvDayTxt.text = "${days}${context!!.resources.getString(R.string.day)}"
                        rechargeInfo.grade?.getOrNull(position)?.amount?.let {
                            //average price per day
                            val totalDays = days!! + giveAwayDay
                            val pricePerDay: Double = rechargeInfo.grade?.getOrNull(position)?.amount!!.toDouble() / totalDays.toDouble()
                            holder.tvDayAverage.text = context!!.resources.getString(R.string.Yuan).replace("$", String.format("%.2f", pricePerDay))
                        }
                    }
                }
                if (selectedPosition == position) {
                    // 选中项
                    holder.rechargeItemRl.isSelected = true
                    // Binding row 0 while it is selected reports it to the listener, so the
                    // default choice reaches the listener without a tap. This happens on every
                    // bind of that row while it stays selected.
                    if (selectedPosition == 0) {
                        itemClickListener?.onItemClick(
                            rechargeInfo.grade?.getOrNull(position),
                        )
                    }
                } else {
                    // 更新背景颜色
                    holder.rechargeItemRl.isSelected =false
                }
                holder.rechargeItemRl.setOnClickListener {
                    // Taps on the row that is already chosen do nothing. Otherwise the whole list
                    // is rebound, so the old row clears its selected state before the listener
                    // gets the new Grade.
                    if (selectedPosition != position) {
                        selectedPosition = position
                        notifyDataSetChanged()
                        itemClickListener?.onItemClick(
                            rechargeInfo.grade?.getOrNull(position)
                        )
                    }
                }
                // The badge text fills the "$" slot of GiveawayDay with the gift-day count from
                // above.
                if(giveAwayDay > 0){
                    holder.clRandomlySend.visibility = View.VISIBLE
                    holder.tvRandomlySend.text = context!!.resources.getString(R.string.GiveawayDay).replace("$", giveAwayDay.toString())
                }else{
                    // The badge is hidden explicitly, so a recycled row that showed a badge does
                    // not keep it.
                    holder.clRandomlySend.visibility = View.GONE
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VIPRechargeViewHolder {
        // The inflater uses the Context stored by setRechargeData, not the parent's Context.
        val view =
            LayoutInflater.from(context).inflate(R.layout.vip_recharge_list_item_layout, parent, false)
        return VIPRechargeViewHolder(view)
    }

    /**
     * Stores the data and Context without notifying the list, so the caller must trigger a refresh
     * after replacing the data.
     */
    fun setRechargeData(rechargeInfo: RechargeInfo, context: Context) {
        this.rechargeInfo = rechargeInfo
        this.context = context
    }

    fun setListener(listener: VIPRechargeItemClickListener?) {
        itemClickListener = listener
    }

    /**
     * Receives the Grade of the chosen row. The Grade may be null because it is read with
     * getOrNull.
     */
    interface VIPRechargeItemClickListener {
        /**
         * 点击item
         */
        fun onItemClick(
            grade: Grade?,
        )
    }

    /**
     * Looks up the row's views once per inflated row, so binding a recycled row reuses them.
     */
    inner class VIPRechargeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rechargeItemRl: ConstraintLayout = itemView.findViewById(R.id.rl_recharge_item)
        val tvDayTxt: TextView = itemView.findViewById(R.id.tvDayTxt)
        val tvDayAverage: TextView = itemView.findViewById(R.id.tvDayAverage)
        val tvDiscount: TextView = itemView.findViewById(R.id.tvDiscount)
        val clRandomlySend: ConstraintLayout = itemView.findViewById(R.id.clRandomlySend)
        val tvRandomlySend: TextView = itemView.findViewById(R.id.tvRandomlySend)
        val cyn: TextView = itemView.findViewById(R.id.cyn)
    }
}
