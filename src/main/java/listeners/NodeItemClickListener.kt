/*
 * Handles a tap in ChangeNodeActivity's node list: the node's name is saved in MMKV, the row is
 * marked as selected, and the activity closes with the name as its result.
 */
package listeners

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galdalio.clash.act.ChangeNodeActivity
import com.galdalio.clash.entity.ClashNodeBean
import com.galdalio.clash.fragment.home.HomeFragment
import com.tencent.mmkv.MMKV

/** A tap on ChangeNodeActivity's list: saves the node and returns it with HomeFragment.CHECK_NODE_RESULT_CODE. */
class NodeItemClickListener(private val activity: ChangeNodeActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The adapter's items must be ClashNodeBean, or this cast throws.
        val node = adapter.getItem(position) as ClashNodeBean
        MMKV.defaultMMKV().encode("node_select_name_key", node.name)
        activity.nodeListAdapter.selectedPosition = position
        adapter.notifyDataSetChanged()
        // HomeFragment receives the node name and the activity's running flag under these two
        // extra keys.
        activity.setResult(HomeFragment.CHECK_NODE_RESULT_CODE, Intent().putExtra("select_node_name", node.name).putExtra("vpn_is_runing", activity.isRunning))
        activity.finish()
    }
}
