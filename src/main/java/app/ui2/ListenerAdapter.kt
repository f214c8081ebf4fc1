/*
 * Routes list and navigation callbacks to screens. One adapter instance is built per use with a
 * target object and a type code, and each callback casts target to the class it expects before
 * acting on it. Load-more asks a view model for the next page of data. Item clicks store the
 * chosen node or domain in the default MMKV store and move a single-selection highlight.
 * Navigation clicks swap fragments on the main activity.
 */
package app.ui2

import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import app.ui.handlers.AutoSelectNodeLambda
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.navigation.NavigationBarView
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.ActivityActivity
import com.galdalio.clash.act.ChangeNodeTzActivity
import com.galdalio.clash.act.ExpensesRecordActivity
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.entity.ClashNodeBean
import com.galdalio.clash.entity.DomainItemBean
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.fragment.setting.SettingFragment
import com.galdalio.clash.view.dialog.DialogDoMainChoose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shared listener implementation; [target] is the object the callback acts on and
 * [type] selects the behaviour of callbacks that serve several listeners.
 */
class ListenerAdapter(
    val target: Any,
    val type: Int
) : OnLoadMoreListener, OnItemClickListener,
    NavigationBarView.OnItemSelectedListener {
    override fun onLoadMore() {
        when (type) {
            // Type 13 pages the activity list and every other type pages expense records, so
            // target must match type or the cast throws.
            13 -> {
                target as ActivityActivity
                target.activityAtyVM.getActivity(target.pageInfo)
            }

            else -> {
                target as ExpensesRecordActivity
                target.expensesRecordVM.getExpensesRecord(target.pageInfo)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (type) {
            14 -> {
                target as ChangeNodeTzActivity
                val node = adapter.getItem(position) as ClashNodeBean
                com.pelvarel.vpn.common.log.Log.i("select_node : ${node.name}")
                MMKV.defaultMMKV().encode("node_select_name_key", node.name)
                target.nodeListAdapter.notifyItemChanged(target.nodeListAdapter.selectedPosition)
                // Clicking the already selected row clears the selection to -1; otherwise the
                // clicked row becomes selected, and both the old and the new rows are redrawn.
                target.nodeListAdapter.selectedPosition = if (target.nodeListAdapter.selectedPosition != position) position else -1
                target.nodeListAdapter.notifyItemChanged(position)
                // AutoSelectNodeLambda receives the activity and runs on Dispatchers.IO, after the
                // new node name has been stored.
                target.launch(Dispatchers.IO, block = AutoSelectNodeLambda(target))
            }

            else -> {
                target as DialogDoMainChoose
                val domainItem: DomainItemBean = adapter.getItem(position) as DomainItemBean
                // A domain with an empty or null address changes no stored value but still moves
                // the highlight below.
                if (!TextUtils.isEmpty(domainItem.address)) {
                    MMKV.defaultMMKV().encode("current_host", domainItem.address)
                    if (!TextUtils.isEmpty(UIMainActivity.subUrl)) {

                        val newSubUrl = UIMainActivity.subUrl!!.replace(
                            "https://[^/]+/".toRegex(),
                            "${domainItem.address}/"
                        )
                        UIMainActivity.subUrl = newSubUrl
                        MMKV.defaultMMKV().encode("PROFILE_SUB_URL", newSubUrl)
                    }
                }
                target.domainListAdapter.notifyItemChanged(target.domainListAdapter.selectedPosition)
                target.domainListAdapter.selectedPosition =
                    if (target.domainListAdapter.selectedPosition != position) position else -1
                target.domainListAdapter.notifyItemChanged(position)
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        target as UIMainActivity
        when (item.itemId) {
            R.id.navigation_home -> {
                // Fragments are created lazily once and reused on later selections of the same
                // tab.
                if (target.homeFragment == null) {
                    target.homeFragment = HomeFragment()
                }
                target.homeFragment!!.also { target.showFragment(it, "HOME") }
            }
            R.id.navigation_setting -> {
                if (target.settingFragment == null) {
                    target.settingFragment = SettingFragment()
                }
               target.settingFragment!!.also { target.showFragment(it, "SETTING"); }
            }
        }
        // Returning true for any item, unknown ids included, tells the navigation bar to show that
        // item as selected.
        return true
    }

}
