package listeners

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.galdalio.clash.act.ChangeNodeActivity
import com.galdalio.clash.entity.ClashNodebBean
import com.tencent.mmkv.MMKV

/** A tap on ChangeNodeActivity's list (kind 14): saves the node and returns it with result code 3. */
class NodeItemClickListener(private val activity: ChangeNodeActivity, private val kind: Int) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val node = adapter.getItem(position) as ClashNodebBean
        MMKV.defaultMMKV().encode("node_select_name_key", node.name)
        activity.nodeListAdapter.selectedPosition = position
        adapter.notifyDataSetChanged()
        activity.setResult(3, Intent().putExtra("select_node_name", node.name).putExtra("vpn_is_runing", activity.isRunning))
        activity.finish()
    }
}
