/*
 * Lists proxy nodes for selection and returns the chosen name and the VPN running flag to the
 * caller under CHECK_NODE_RESULT_CODE. onCreate wires the views, takes the subscription URL from
 * UIMainActivity.subUrl, shows a loading dialog and starts loadNodeProxies in a coroutine. Loaded
 * names come back through setNewData, which posts to the UI thread. saveSubUrl swaps the URL's
 * host for the one stored in MMKV.
 */
package com.galdalio.clash.act

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.task.TaskRunnable
import app.ui.handlers.NodeChooseClickListener
import app.ui.handlers.loadNodeProxies
import app.ui.handlers.RefreshListener
import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.service.remote.IRemoteService
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.remote.Resource
import com.galdalio.clash.view.adapter.NodeGroupAdapter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BeforeNodeChooseActivity : BaseActivity() {
    private lateinit var nodeListRv: RecyclerView
    /**
     * Built at construction, so it exists before onCreate attaches it and registers the item
     * listener.
     */
    var nodeListAdapter: NodeGroupAdapter = NodeGroupAdapter()

    /**
     * Stays empty when UIMainActivity.subUrl is null, in which case saveSubUrl changes nothing.
     */
    var nowSubUrl = ""

    private lateinit var backButton: AppCompatImageView
    lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var viewModel: ChangeNodeVM

    val remote = Resource<IRemoteService>()

    /**
     * Refreshed from the intent in onResume, default false, and echoed back on both exit paths.
     */
    var isRunning = false

    /**
     * Back returns the launching intent itself with the running flag added, so any extras it was
     * started with go back too, but no newly chosen node name.
     */
    override fun onBackPressed() {
        this.intent.putExtra("vpn_is_runing",isRunning)
        setResult(HomeFragment.CHECK_NODE_RESULT_CODE, this.intent)
        super.onBackPressed()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_node_group)
        viewModel = ViewModelProvider(this).get(ChangeNodeVM::class.java)

        //初始化控件
        backButton = findViewById(R.id.aiBack)
        swipeLayout = findViewById(R.id.swipeLayout)
        nodeListRv = findViewById(R.id.rv_node_list)

        val nodeTraffic: TextView = findViewById(R.id.node_user_traffic)

        backButton.setOnClickListener(NodeChooseClickListener(this, 0))

        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189))
        swipeLayout.setOnRefreshListener(RefreshListener(this, 1))

        //设置节点选择列表
        nodeListRv.layoutManager = LinearLayoutManager(this)
        nodeListRv.adapter = nodeListAdapter
        nodeListAdapter.setListener(object : NodeGroupAdapter.ItemClickListener {
            override fun onItemClick(nodeStr: String, position: Int) {
                // Persisting before setResult keeps the choice stored even if the caller ignores
                // the result.
                MMKV.defaultMMKV().encode("node_select_name_key", nodeStr)
                val data = Intent()
                data.putExtra("select_node_name", nodeStr)
                data.putExtra("vpn_is_runing",isRunning)
                setResult(HomeFragment.CHECK_NODE_RESULT_CODE, data)
                finish()
            }
        })


        UIMainActivity.subUrl?.let{
            nowSubUrl = it
        }

        this.showLoading("获取节点中,请耐心等待",this)

        Log.i("BeforeNodeChooseActivity: nowSubUrl ${nowSubUrl}")
        getNodeProxies()
    }

    fun getNodeProxies() {
        // GlobalScope.launch without a dispatcher runs the load on Dispatchers.Default, not tied
        // to this activity's lifecycle.
        GlobalScope.launch { loadNodeProxies(this@BeforeNodeChooseActivity) }
    }

    // Swaps the host of the subscription URL for the stored current host
    fun saveSubUrl() {
        // decodeString can return null despite the default, hence the null check below.
        val host = MMKV.defaultMMKV().decodeString("current_host", "")
        val url = nowSubUrl
        if (host != null && url.isNotEmpty() && host.isNotEmpty()) {
            nowSubUrl = Regex("https://[^/]+/").replace(url, host + "/")
            UIMainActivity.subUrl = nowSubUrl
            // Written both to the shared static and to MMKV under "PROFILE_SUB_URL".
            MMKV.defaultMMKV().encode("PROFILE_SUB_URL", nowSubUrl)
        }
    }

    fun setNewData(list: List<String>) {
        // May be called from a background thread; the list reaches the views only through the
        // UI-thread runnable.
        runOnUiThread(TaskRunnable(16, list, this))
    }


    override fun onResume() {
        super.onResume()
        isRunning  = this.intent.getBooleanExtra("vpn_is_runing",false)

    }
}
