/*
 * Handles clicks on list rows by carrying the row position and its adapter. Type 1 serves a
 * recharge adapter, and any other type serves a node-group adapter.
 */
package app.ui.click

import android.view.View
import com.pelvarel.vpn.common.log.Log
import com.galdalio.clash.fragment.recharge.adapter.VIPRechargeAdapter
import com.galdalio.clash.view.adapter.NodeGroupAdapter

class ListClickHandler(val position: Int,val type: Int,val target:Any):View.OnClickListener {
    /**
     * Fixes type to 2, which reaches the else branch.
     */
    constructor(target: NodeGroupAdapter, position:Int) : this(position,2,target)

    override fun onClick(v: View?) {
        when(type){
            1->{
                target as VIPRechargeAdapter
                Log.i("TESSS position:$position")
                if (target.itemClickListener != null) {
                    // getOrNull passes null, rather than throwing, when position is outside grade
                    // or grade is null.
                    target.itemClickListener!!.onItemClick(
                        target.rechargeInfo.grade?.getOrNull(position))
                }
                target.selectedPosition = position
                target.notifyDataSetChanged()
            }
            else->{
                target as NodeGroupAdapter
                target.itemClickListener?.onItemClick(target.dataList[position],position)
            }
        }
    }
}
