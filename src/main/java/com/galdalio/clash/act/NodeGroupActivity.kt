/*
 * Shows a selectable list of node groups and returns the choice to its caller as an activity
 * result. onCreate builds the list, wires the item click, copies the current subscription URL,
 * registers NodeListBR and then calls doProfile. doProfile shows a loading dialog, starts a
 * countdown coroutine and runs setSubUrl on the IO dispatcher. When an ACTION_NODE_LIST broadcast
 * arrives, the receiver cancels the countdown, reads the node string from serStore, caches it in
 * MMKV, parses it into NodeGroupItem objects and posts them to the UI. The receiver stays
 * registered until onDestroy.
 */
package com.galdalio.clash.act

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.task.TaskRunnable
import app.ui.handlers.countDownNodeTimeout
import app.ui.handlers.RefreshListener

import com.pelvarel.vpn.common.constants.Intents
import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.service.remote.IRemoteService
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.entity.NodeGroupItem
import com.galdalio.clash.remote.Resource
import com.galdalio.clash.view.adapter.NodeGroupAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.text.Regex

import java.util.UUID

class NodeGroupActivity : BaseActivity() {

    private lateinit var aiBack: AppCompatImageView
    lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var nodeListRv: RecyclerView

    /**
     * Replaced by a freshly parsed list on each non-empty node broadcast.
     */
    private var nodesInfo: MutableList<NodeGroupItem> = mutableListOf()
    private var nodeListReceiver: NodeListBR? = null
    /**
     * Holds the countdown coroutine started by doProfile, so that NodeListBR can cancel it once
     * nodes arrive.
     */
    var loadJob: Job? = null
    /**
     * Read from the launching intent in onResume and sent back unchanged in both result paths.
     */
    var isRunning: Boolean = false
    var nodeListAdapter = NodeGroupAdapter()

    val remote = Resource<IRemoteService>()

    /**
     * doProfile sets this to 10 before it starts countDownNodeTimeout.
     */
    var nodeTimeoutCount: Int = 5

    /**
     * Copied from UIMainActivity.subUrl in onCreate, rewritten by saveSubUrl and persisted by
     * NodeListBR.
     */
    var nowSubUrl: String = ""

    var uuid: UUID? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_node_group)
        val vpnVm = ViewModelProvider(this).get(ChangeNodeVM::class.java)
        initView()
        initListener()
        nodeListAdapter.setListener(object : NodeGroupAdapter.ItemClickListener {
            override fun onItemClick(nodeStr: String, position: Int) {
                // The selection is stored in MMKV before finishing, so it outlives this screen.
                MMKV.defaultMMKV().encode("node_select_name_key", nodeStr)
                Intent().apply {
                    putExtra("select_node_name", nodeStr)
                    putExtra("vpn_is_runing", isRunning)
                    // setResult must run before finish() for the caller to receive this code and
                    // the extras.
                    setResult(HomeFragment.CHECK_NODE_RESULT_CODE, this)
                }
                finish()
            }
        })
        //获取最新的订阅地址
        nowSubUrl = UIMainActivity.subUrl ?: ""

        // initNode registers the receiver before doProfile starts loading, so a node broadcast
        // sent during the load is caught.
        initNode()
        doProfile()
    }

    override fun onResume() {
        super.onResume()
        // Runs again on every resume and reads the intent that launched this activity.
        isRunning = intent.getBooleanExtra("vpn_is_runing", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check covers an activity destroyed before initNode ran.
        nodeListReceiver?.let { unregisterReceiver(it) }
    }

    override fun onBackPressed() {
        // Reuses the launching intent as result data, so its original extras go back too, with
        // vpn_is_runing overwritten.
        getIntent().apply {
            putExtra("vpn_is_runing", isRunning)
            setResult(HomeFragment.CHECK_NODE_RESULT_CODE, this)
        }
        // super.onBackPressed finishes the activity, so the result has to be set first.
        super.onBackPressed()

    }

    /**
     *  节点/代理
     */
    private fun initView() {
        aiBack = findViewById(R.id.aiBack)
        swipeLayout = findViewById(R.id.swipeLayout)
        nodeListRv = findViewById(R.id.rv_node_list)
        val nodeUserTraffic = findViewById<TextView>(R.id.node_user_traffic)

        swipeLayout.apply {
            setColorSchemeColors(
                Color.rgb(47, 223, 189)
            )
        }

        nodeListRv.apply {
            layoutManager = LinearLayoutManager(this@NodeGroupActivity)
            adapter = nodeListAdapter
        }
    }

    /**
     *  初始化监听器
     */
    private fun initListener() {
        aiBack.setOnClickListener {
            finish()
        }
        swipeLayout.setOnRefreshListener(RefreshListener(this, 4))
    }

    /**
     *  读取节点列表缓存并注册节点列表广播
     */
    private fun initNode() {
        //note  节点列表
        val node_all = MMKV.defaultMMKV().decodeString("NODE_All_ITEM_NAME_KEY", "")
        //启动广播，监听node信息返回
        val filter = IntentFilter(Intents.ACTION_NODE_LIST)
        nodeListReceiver = NodeListBR()
        //兼容android14广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val target = this.applicationInfo.targetSdkVersion
            if (target >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                registerReceiver(
                    nodeListReceiver,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                // Older targets may still use the two-argument form.
                registerReceiver(nodeListReceiver, filter)
            }
        } else {
            registerReceiver(nodeListReceiver, filter)
        }


    }

    /**
     *  解析节点列表json
     */
    private fun getNodesInfo(node: String): MutableList<NodeGroupItem> {
        // The input is a JSON array whose elements are strings, each holding a NodeGroupItem
        // object as JSON, so each element is parsed twice. An array with two such strings gives
        // two items, and empty input gives an empty list.
        val dataBeans = ArrayList<NodeGroupItem>()
        if (!TextUtils.isEmpty(node)) {
            val gson = Gson()
            // Input that is not a JSON array throws from here to the caller.
            val jsonList = JsonParser.parseString(node).asJsonArray
            for (i in 0 until jsonList.size()) {
                val dataBean =
                    gson.fromJson(
                        jsonList.get(i).asString,
                        NodeGroupItem::class.java
                    )
                dataBeans.add(dataBean)
            }
        }
        return dataBeans
    }

    /**
     *  用当前域名替换订阅地址中的域名并保存
     */
    fun saveSubUrl() {
        val host = MMKV.defaultMMKV().decodeString("current_host", "")
        // decodeString can return null, hence the explicit check before using host.
        if (host != null && nowSubUrl.isNotEmpty() && host.isNotEmpty()) {
            nowSubUrl = Regex("https://[^/]+/").replace(nowSubUrl, host + "/")
            UIMainActivity.subUrl = nowSubUrl
            MMKV.defaultMMKV().encode("PROFILE_SUB_URL", nowSubUrl)
        }
    }

    private fun setNewData(list: List<NodeGroupItem>) {
        // The number passed to TaskRunnable is kept exactly as given. The list reaches it on the
        // UI thread.
        runOnUiThread(TaskRunnable(19, list, this@NodeGroupActivity))
    }

    inner class NodeListBR : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or a missing action is ignored.
            val action = intent?.action ?: return
            if (action == Intents.ACTION_NODE_LIST) {
                Log.d("ACTION_NODE_LIST ACTION_NODE_LIST")
                // Loading is hidden and the countdown cancelled on every node broadcast, even when
                // the node string turns out to be empty.
                hideLoading()
                loadJob?.cancel()
                var node: String = serStore.getNodes()
                if (TextUtils.isEmpty(node)) {
                } else {
                    // The URL and the raw node string are cached before parsing, so the cache
                    // holds them even if parsing throws.
                    MMKV.defaultMMKV().encode("PROFILE_SUB_URL", nowSubUrl)
                    MMKV.defaultMMKV().encode("NODE_All_ITEM_NAME_KEY", node)
                    nodesInfo.clear()
                    nodesInfo = getNodesInfo(node)
                    setNewData(nodesInfo)
                    // The refresh spinner stops only when a non-empty node string was received.
                    swipeLayout.isRefreshing = false
                }

            }
        }
    }

    fun doProfile() {
        showLoading("获取节点中,请耐心等待", this@NodeGroupActivity)
        nodeTimeoutCount = 10
        // The job is kept so that the receiver can cancel the countdown when nodes arrive first.
        loadJob = launch {
            countDownNodeTimeout()
        }
        // setSubUrl runs in the background and is not awaited, so doProfile returns at once.
        launch(Dispatchers.IO) {
            setSubUrl()
        }

    }


}
