/*
 * Refreshes whichever screen hosts a swipe-to-refresh layout. The kind chooses the work and the
 * type that host is cast to, so a host that does not match its kind throws ClassCastException.
 * List screens turn off load-more and reset their page info before fetching again. Recharge
 * screens clear the chosen plan and fetch again with the stored username, token and user id.
 */
package app.ui.handlers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.mmkv.MMKV
import com.galdalio.clash.act.ActivityActivity
import com.galdalio.clash.act.BeforeNodeChooseActivity
import com.galdalio.clash.act.ExpensesRecordActivity
import com.galdalio.clash.act.MemberRechargeActivity
import com.galdalio.clash.act.NodeGroupActivity
import com.galdalio.clash.act.nodeGroupSync
import com.galdalio.clash.R
import com.galdalio.clash.fragment.recharge.RechargeFragment
import util.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// kind selects which screen this listener refreshes
internal class RefreshListener(
   val host: Any, val kind: Int
): SwipeRefreshLayout.OnRefreshListener {
   override fun onRefresh() { when (kind) {
      0 -> (host as ActivityActivity).run {
         getActivityAdapter.loadMoreModule.isEnableLoadMore = false
         pageInfo.reset(); activityAtyVM.getActivity(pageInfo)
      }
      1 -> (host as BeforeNodeChooseActivity).run {
         swipeLayout.isRefreshing = true
         // launch returns at once, so the next line runs before loadNodeProxies finishes.
         GlobalScope.launch { loadNodeProxies(this@run) }
         swipeLayout.isRefreshing = false
      }
      2 -> (host as ExpensesRecordActivity).run {
         expensesRecordAdapter.loadMoreModule.isEnableLoadMore = false
         pageInfo.reset(); expensesRecordVM.getExpensesRecord(pageInfo)
      }
      3 -> (host as MemberRechargeActivity).run {
         selectedGrade = null
         viewModel.getPhRechargeInfo(
            ToastHelper.getString("remember_username", ""), ToastHelper.getString("ph_token", ""),
            MMKV.defaultMMKV().decodeString("user_id")!!
         )
      }
      8 -> (host as RechargeFragment).run {
         // The plans and the balance are fetched again; the chosen plan may be gone.
         currentGrade = null
         payTv.text = getString(R.string.PayNow)
         val username = ToastHelper.getString("remember_username", "")
         val token = ToastHelper.getString("ph_token", "")
         viewModel.getPhRechargeInfo(username, token, MMKV.defaultMMKV().decodeString("user_id")!!)
         // Both requests use the same username and token, read once above.
         viewModel.getPointCardSurplus(username, token)
      }
      else -> (host as NodeGroupActivity).run {
         swipeLayout.isRefreshing = true
         // Runs nodeGroupSync(false) in a new coroutine on the IO dispatcher.
         try { launch(Dispatchers.IO) { nodeGroupSync(false) } } catch (e: Exception) {
            e.printStackTrace()
         }; swipeLayout.isRefreshing = false
      }
   } }
}
