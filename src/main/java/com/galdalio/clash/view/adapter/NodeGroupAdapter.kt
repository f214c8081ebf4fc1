/*
 * Shows a RecyclerView list of node names given as plain strings, with a check mark on one row and
 * a flag icon picked from the name's text. setData must be called first, because it supplies both
 * the list and the Context that onCreateViewHolder inflates rows with. Each bind connects the
 * row's click to the registered ItemClickListener, passing the bound string and its index. It also
 * marks the row whose layout position equals selectedPosition. Changing selectedPosition alone
 * redraws nothing until the rows are bound again.
 */
package com.galdalio.clash.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.galdalio.clash.R

/*节点列表页*/
class NodeGroupAdapter():
    RecyclerView.Adapter<NodeGroupAdapter.NodeGroupAdapterViewHolder>() {

    /**
     * Set only in setData. dataList stays empty until then, so getItemCount is 0 and
     * onCreateViewHolder is never reached before this is initialised.
     */
    private lateinit var context: Context
    /**
     * setData replaces this list as a whole. Assigning it directly skips the notify call, so rows
     * on screen keep their old content.
     */
    var dataList: List<String>  = arrayListOf()
    /**
     * Each bind compares this with the holder's layoutPosition, not the position argument. The
     * default of 0 marks the first row.
     */
    var selectedPosition = 0
    var itemClickListener: ItemClickListener? = null

    override fun getItemCount(): Int {
        return dataList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(infoList: List<String>, context: Context) {
        dataList = infoList
        this.context = context
        // Rebinds every row, which also reapplies selectedPosition. The lint warning about this
        // coarse notify is suppressed above.
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(holder: NodeGroupAdapterViewHolder, position: Int) {
        // The lambda captures this bind's position, so a click reports the string and index the
        // row had when it was last bound. With no listener set, the click does nothing.
        holder.nodeItemLayout.setOnClickListener {
            itemClickListener?.onItemClick(dataList[position], position)
        }
        holder.nodeName.text = dataList[position]
        val isSelected = holder.layoutPosition == selectedPosition
        holder.checkImg.isSelected = isSelected

        // Branches are tried in order, and the first whose country text occurs anywhere in the
        // name wins. A name holding both 美国 and 中国 gets the China flag, and a name with none of
        // them gets the generic location icon.
        when {
            dataList[position].contains("中国") -> holder.countryImg.setImageResource(R.drawable.flag_china)
            dataList[position].contains("香港") -> holder.countryImg.setImageResource(R.drawable.flag_china)
            dataList[position].contains("日本") -> holder.countryImg.setImageResource(R.drawable.flag_japan)
            dataList[position].contains("韩国") -> holder.countryImg.setImageResource(R.drawable.flag_korea)
            dataList[position].contains("美国") -> holder.countryImg.setImageResource(R.drawable.flag_usa)
            dataList[position].contains("德国") -> holder.countryImg.setImageResource(R.drawable.flag_germany)
            dataList[position].contains("法国") -> holder.countryImg.setImageResource(R.drawable.flag_france)
            dataList[position].contains("俄罗斯") -> holder.countryImg.setImageResource(R.drawable.flag_russia)
            dataList[position].contains("新加坡") -> holder.countryImg.setImageResource(R.drawable.flag_singapore)
            dataList[position].contains("英国") -> holder.countryImg.setImageResource(R.drawable.flag_uk)
            dataList[position].contains("澳大利亚") -> holder.countryImg.setImageResource(R.drawable.flag_australia)
            dataList[position].contains("印度") -> holder.countryImg.setImageResource(R.drawable.flag_india)
            dataList[position].contains("加拿大") -> holder.countryImg.setImageResource(R.drawable.flag_canada)
            dataList[position].contains("以色列") -> holder.countryImg.setImageResource(R.drawable.ic_s_il)
            dataList[position].contains("西班牙") -> holder.countryImg.setImageResource(R.drawable.ic_xibanya)
            dataList[position].contains("西班牙") -> holder.countryImg.setImageResource(R.drawable.ic_xibanya)
            dataList[position].contains("荷兰") -> holder.countryImg.setImageResource(R.drawable.ic_henan)
            dataList[position].contains("意大利") -> holder.countryImg.setImageResource(R.drawable.ic_yidali)
            dataList[position].contains("塞尔维亚") -> holder.countryImg.setImageResource(R.drawable.ic_sewy)
            dataList[position].contains("马来西亚") -> holder.countryImg.setImageResource(R.drawable.mlxy_icon)
            else -> holder.countryImg.setImageResource(R.drawable.ic_s_location)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NodeGroupAdapterViewHolder {
        // Uses the Context from setData. attachToRoot is false because RecyclerView attaches the
        // row itself, while parent still supplies the layout params.
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.node_list_item_layout,
            parent, false
        )
        return NodeGroupAdapterViewHolder(itemView)
    }

    /**
     * Looks up its four views once per holder, so each bind only sets content on them.
     */
    inner class NodeGroupAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nodeItemLayout: ConstraintLayout = itemView.findViewById(R.id.rl_node_list_item)
        var nodeName: TextView = itemView.findViewById(R.id.node_list_item_tv_node_name)
        var checkImg: AppCompatImageView = itemView.findViewById(R.id.mrb_node_checked)
        var countryImg: AppCompatImageView = itemView.findViewById(R.id.node_list_item_iv_country)
    }

    /**
     * Called from a row click with the bound node string and its index in dataList.
     */
    interface ItemClickListener {
        fun onItemClick(nodeStr: String,position: Int)
    }


}
