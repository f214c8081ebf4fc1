/*
 * Shows installed apps in a RecyclerView, each row with its label, an icon decoded from a Base64
 * string, and a check image chosen by isChoose. The list is loaded through notifyAdapter or
 * setInstallApplicationList, which also store the Context used to inflate rows. A tap on a row
 * hands the live list and the row's position to the registered OnItemClickListener, which can
 * change isChoose on the entries.
 */
package com.galdalio.clash.view.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.galdalio.clash.R
import com.galdalio.clash.entity.AppInfoEntity

class InstallApplicationAdapter :
    RecyclerView.Adapter<InstallApplicationAdapter.InstallApplicationViewHolder>() {
    /**
     * Set only by notifyAdapter or setInstallApplicationList; one of them must run before the
     * first onCreateViewHolder, or reading this lateinit throws.
     */
    private lateinit var context: Context
    private var listener: OnItemClickListener? = null
    private var appInfoList: MutableList<AppInfoEntity> = mutableListOf()


    fun notifyAdapter(
        newList: List<AppInfoEntity>,
        context: Context
    ) {
        // Each reload replaces the current list.
        appInfoList.clear()
        appInfoList.addAll(newList)
        this.context = context
        notifyDataSetChanged()
    }

    /**
     * Swaps in a mutable copy and does not notify the RecyclerView; a list obtained earlier from
     * getAppInfoList no longer tracks the adapter, unlike after notifyAdapter, which refills the
     * same list object.
     */
    fun setInstallApplicationList(appInfoList: List<AppInfoEntity>, context: Context) {
        this.appInfoList = appInfoList.toMutableList()
        this.context = context
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show after the adapter rebinds.
     */
    fun getAppInfoList(): MutableList<AppInfoEntity> {
        return appInfoList
    }

    /**
     * 将字符串转为图片
     */
    fun getImage(data: String): Drawable? {
        // Strings under 10 characters yield null, which leaves the icon without a background;
        // longer ones are decoded with Base64.DEFAULT and then as bitmap bytes.
        if (data.length < 10) return null
        val bytes = Base64.decode(data, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        return BitmapDrawable(bitmap)
    }

    override fun getItemCount(): Int {
        return appInfoList.size
    }

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(appInfoList: List<AppInfoEntity>, position: Int)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): InstallApplicationViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.install_application_item_layout, parent, false)
        return InstallApplicationViewHolder(view)
    }

    override fun onBindViewHolder(holder: InstallApplicationViewHolder, position: Int) {

        var data = appInfoList[holder.adapterPosition]
        holder.tvAppInfoTxt.text = data.label
        holder.ivAppInfoIcon.setBackgroundDrawable(getImage(data.icon))
        if (data.isChoose) {
            holder.appInfoCheckBox.setImageResource(R.drawable.ic_xianzhong)
        } else {
            holder.appInfoCheckBox.setImageResource(R.drawable.ic_weixianzhong)
        }

        // The position is read when the tap happens, so it reflects where the row sits at that
        // moment.
        holder.clBox.setOnClickListener {
            listener?.onItemClick(appInfoList, holder.adapterPosition)
        }
    }


    inner class InstallApplicationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivAppInfoIcon: AppCompatImageView = itemView.findViewById(R.id.IvAppInfoIcon)
        val tvAppInfoTxt: TextView = itemView.findViewById(R.id.TVAppInfoTxt)
        val appInfoCheckBox: ImageView = itemView.findViewById(R.id.AppInfoCheckBox)
        val clBox: ConstraintLayout = itemView.findViewById(R.id.clBox)
    }
}
