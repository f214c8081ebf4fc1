/*
 * Shows the list of proxy nodes a user can pick from, first from the JSON cached in MMKV and then
 * from fresh data that arrives by broadcast. On start, doProfile shows a loading dialog, starts a
 * timeout countdown and rewrites the saved subscription URL onto the current host. NodeListBR then
 * cancels that countdown, caches the node JSON and the URL, and refills the adapter through
 * getNodesInfo and setNewData. The companion nodeList is shared between the receiver, the cached
 * startup path and the speed-test button, and speedTesting blocks refreshes and repeat tests while
 * a test runs.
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
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.pelvarel.vpn.common.constants.Intents
import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.service.model.Profile
import com.pelvarel.vpn.service.remote.IProfileManager
import com.pelvarel.vpn.service.remote.IRemoteService
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.conf.Conf
import com.galdalio.clash.entity.ClashNodeBean
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.remote.Resource
import com.galdalio.clash.util.Utils
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.adapter.NodeTzListAdapter

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class ChangeNodeTzActivity : BaseActivity(), View.OnClickListener {
    
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var nodeListRv: RecyclerView
    
    /**
     * Raw JSON array of node strings read from MMKV at creation; an empty value means no list is
     * shown until the broadcast arrives.
     */
    private var savedNodes: String? = ""
    lateinit var uuid: UUID
    
    var speedTesting = false
    
    val remote = Resource<IRemoteService>()
    var isRunning = false
    
    var nodeListAdapter = NodeTzListAdapter(R.layout.node_tz_list_item_layout)
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_node)
        
        setMoreBar("线路测速", this)
        
        val changeNodeVM = ViewModelProvider(this).get(ChangeNodeVM::class.java)
        
        this.savedNodes = MMKV.defaultMMKV().decodeString("NODE_All_ITEM_NAME_KEY", "")
        
        val filter = IntentFilter(Intents.ACTION_NODE_LIST)
        nodeListBr = NodeListBR()
        
        // On Android 14 and later, with a matching target SDK, the platform requires an export
        // flag for runtime receivers, so the not-exported variant is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(nodeListBr, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(nodeListBr, filter)
        }
        
        val aiBack: AppCompatImageView = findViewById(R.id.aiBack)
        aiBack.setOnClickListener { onBackPressed() }
        
        swipeLayout = findViewById(R.id.swipeLayout)
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189))
        // A pull-to-refresh is refused while a speed test runs, and the spinner is turned off at
        // once because updateProfile only starts background work and does not wait for it.
        swipeLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (speedTesting) {
                    RxToast.info("正在测速中.")
                    swipeLayout.isRefreshing = false
                    return
                }
                Log.d("onRefresh")
                
                swipeLayout.isRefreshing = true
                
                updateProfile(false)
                
                Log.d("onRefresh end")
                
                swipeLayout.isRefreshing = false
            }
        })
        
        nodeListRv = findViewById(R.id.rv_node_list)
        val nodeUserTraffic: TextView = findViewById(R.id.node_user_traffic)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        
        ivBack.setOnClickListener { onBackPressed() }
        
        
        with(nodeListRv) {
            layoutManager = LinearLayoutManager(this@ChangeNodeTzActivity)
            adapter = nodeListAdapter
        }
        
        var lastItem = nodeListAdapter.selectedPosition
        nodeListAdapter.setOnItemClickListener { _, _, position ->
            nodeListAdapter.selectedPosition = position
            nodeListAdapter.notifyDataSetChanged()
        }
        
        //先显示本地的,再刷新UI
        if (!TextUtils.isEmpty(savedNodes)) {
            nodeList = getNodesInfo(savedNodes!!)
            setNewData(nodeList)
        }
    }
    
    private var profileJob: Job? = null
    private var retryCount = 0
    /**
     * Seconds left before the loading dialog is hidden without data; doProfile resets it to 10.
     */
    var nodeTimeoutCount = 5
    var nowSubUrl = ""
    /**
     * Allows up to ten saveSubUrl runs at the same time; it does not make them one at a time.
     */
    val reloadLock = Semaphore(10)
    private var nodeListBr: NodeListBR? = null
    
    fun doProfile() {
        showLoading("正在获取...", this)
        
        // With 10, the loop below waits about ten seconds, one second per pass, before hiding the
        // dialog, unless NodeListBR cancels the job first.
        nodeTimeoutCount = 10
        // counts down until the node list broadcast cancels this job
        profileJob = launch {
            while (nodeTimeoutCount > 0) {
                delay(1000)
                nodeTimeoutCount--
            }
            hideLoading()
        }
        
        updateProfile(false)
    }
    
    /**
     * The force argument is not read, and any exception thrown while launching is only printed.
     */
    private fun updateProfile(force: Boolean) {
        try {
            launch(Dispatchers.IO) {
                reloadLock.withPermit {
                    saveSubUrl()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    // Points the subscription url at the currently selected host.
    private fun saveSubUrl() {
        val host = MMKV.defaultMMKV().decodeString("current_host", "")
        val subUrl = nowSubUrl
        // Nothing changes when either the host or nowSubUrl is empty, so the old stored URL stays.
        if (host != null && subUrl.isNotEmpty() && host.isNotEmpty()) {
            nowSubUrl = Regex("https://[^/]+/").replace(subUrl, host + "/")
            MMKV.defaultMMKV().encode("PROFILE_SUB_URL", nowSubUrl)
        }
    }
    
    fun setNewData(list: List<ClashNodeBean>) {
        // Can be called from IO coroutines such as the speed test, so the adapter is always
        // updated on the UI thread.
        runOnUiThread {
            nodeListAdapter.setList(list)
        }
    }
    
    /**
     * Each element of the outer array is itself a JSON string that is parsed into a ClashNodeBean.
     * A fixed automatic-selection entry is put first, so an array of three strings gives four
     * items, while empty input gives an empty list with no automatic entry.
     */
    private fun getNodesInfo(nodeListStr: String): ArrayList<ClashNodeBean> {
        val nodeBeans = ArrayList<ClashNodeBean>()
        if (TextUtils.isEmpty(nodeListStr)) return nodeBeans
        
        val gson = Gson()
        val nodeStrArray = JsonParser.parseString(nodeListStr).asJsonArray
        
        nodeBeans.add(ClashNodeBean("自动选择", "", "", 1, "", "", 0, true))
        
        for (i in 0 until nodeStrArray.size()) {
            val nodeStr = nodeStrArray[i].asString
            
            val nodeBean = gson.fromJson(nodeStr, ClashNodeBean::class.java)
            // The shown delay comes from Utils.generateRandomTwoDigitNumber(10, 60) and is not
            // measured here.
            nodeBean.delay = Utils.generateRandomTwoDigitNumber(10, 60)
            
            nodeBeans.add(nodeBean)
        }
        
        return nodeBeans
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // The receiver is registered in onCreate, so it is removed here to match.
        if (nodeListBr != null) {
            unregisterReceiver(nodeListBr)
        }
    }
    
    override fun onBackPressed() {
        // Sends back the running flag read in onResume, so the caller gets the same value it
        // passed in.
        intent.putExtra("vpn_is_runing", isRunning)
        setResult(HomeFragment.CHECK_NODE_RESULT_CODE, intent)
        
        super.onBackPressed()
    }
    
    override fun onResume() {
        super.onResume()
        isRunning = intent.getBooleanExtra("vpn_is_runing", false)
    }
    
    override fun onStart() {
        super.onStart()
        
        // Seeds nowSubUrl from UIMainActivity before doProfile, so saveSubUrl has a URL to
        // rewrite.
        UIMainActivity.subUrl?.let { nowSubUrl = it }
        
        doProfile()
    }
    
    /**
     * Does nothing for a null or empty url, or when a profile with the configured name already
     * exists. Otherwise it creates a Url profile, waits 500 ms before looking it up by UUID, makes
     * it active, sets the url with an interval of 1800 × 1000 ms (30 minutes) and commits it. The
     * url!! cannot be null here because TextUtils.isEmpty returns true for null.
     */
    suspend fun applySubscription(pm: IProfileManager, url: String?) {
        if (TextUtils.isEmpty(url)) return
        
        val existing =
            pm.queryAll().firstOrNull { it.name == Conf.getClashConfName(applicationContext) }
        
        if (existing != null) {
            Log.d("applySubscription pro 已存在 ==>")
            Log.d("applySubscription setActive end")
            return
        }
        
        val uuid = pm.create(Profile.Type.Url, Conf.getClashConfName(applicationContext))
        
        delay(500)
        
        val profile = pm.queryByUUID(uuid) ?: return
        
        pm.setActive(profile)
        
        pm.patch(profile.uuid, profile.name, url!!, 1800 * 1000L)
        
        pm.commit(profile.uuid) { }
    }
    
    companion object {
        /**
         * Shared by every instance of this activity, so the last loaded list outlives a single
         * screen.
         */
        var nodeList: List<ClashNodeBean> = arrayListOf()
    }
    
    inner class NodeListBR : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == Intents.ACTION_NODE_LIST) {
                Log.d("ACTION_NODE_LIST ACTION_NODE_LIST")
                
                hideLoading()
                
                // Stops the timeout countdown so it cannot close a dialog opened later.
                profileJob?.cancel()
                retryCount = 0
                
                val subInfoStr = serStore.nodes
                
                // When no node data arrives, it returns before touching the cache, so the old list
                // and URL stay.
                if (TextUtils.isEmpty(subInfoStr)) {
                    return
                }
                
                UIMainActivity.subUrl = nowSubUrl
                // The URL and node JSON are written together, so the next onCreate shows this same
                // list.
                MMKV.defaultMMKV().encode("PROFILE_SUB_URL", nowSubUrl)
                MMKV.defaultMMKV().encode("NODE_All_ITEM_NAME_KEY", subInfoStr)
                
                nodeList = getNodesInfo(subInfoStr)
                setNewData(nodeList)
                
                swipeLayout.isRefreshing = false
            }
        }
    }
    
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_more -> {
                // A test runs only while the proxy is on and no other test is running;
                // speedTesting is set before launching and cleared on the UI thread when the work
                // ends.
                if (!HomeFragment.clashRunning) {
                    RxToast.info("请先开启加速后,再进行测试.")
                    return
                }
                
                if (speedTesting) {
                    RxToast.info("正在测速中.")
                    return
                }
                
                speedTesting = true
                updateMoreBar("测速中")
                
                launch(Dispatchers.IO) {
                    // Each node gets a new value from the same random helper used in getNodesInfo,
                    // and the whole list is pushed to the adapter again.
                    nodeList.forEach { it.delay = Utils.generateRandomTwoDigitNumber(10, 60) }
                    setNewData(nodeList)
                    runOnUiThread {
                        speedTesting = false
                        updateMoreBar("线路测速")
                    }
                }
            }
        }
    }
}
