package app.task

import com.galdalio.clash.act.BeforeNodeChooseActivity
import com.galdalio.clash.act.ChangeNodeActivity
import com.galdalio.clash.act.NodeGroupActivity
import com.galdalio.clash.entity.ClashNodeBean
import com.galdalio.clash.entity.NodeGroupItem
import com.galdalio.clash.view.RxToast

/**
 * A piece of work posted to the UI thread (runOnUiThread); kind selects it, data is its value and
 * target the screen it acts on. Kinds 16, 17, 19: node lists (see below). Kind 20 (SplashActivity): shows the server's refusal message.
 */
class TaskRunnable(private val kind: Int, private val data: Any?, private val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // 16: a node list shown (BeforeNodeChooseActivity: names; ChangeNodeActivity: nodes)
            16 -> if (target is BeforeNodeChooseActivity) {
                target.nodeListAdapter.setData(data as List<String>, target)
                target.hideLoading()
            } else (target as ChangeNodeActivity).nodeListAdapter.setList(data as List<ClashNodeBean>)
            // 17: the subscription's proxies fetched by BeforeNodeChooseActivity
            17 -> (target as BeforeNodeChooseActivity).setNewData((data as List<ClashNodeBean>).map { it.name })
            // 19: NodeGroupActivity's groups; the list shows the nodes of the first (the selector group)
            19 -> (target as NodeGroupActivity).nodeListAdapter.setData((data as List<NodeGroupItem>).firstOrNull()?.proxies ?: emptyList(), target)
            20 -> RxToast.error(data as String)
        }
    }
}
