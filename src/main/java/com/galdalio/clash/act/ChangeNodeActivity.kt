/*
 * Shows the proxy node list, fetches a fresh list and starts speed tests. onStart calls doProfile,
 * which shows a loader and starts two coroutines: a timeout countdown and DoProfileJob on the IO
 * dispatcher. The result arrives as an ACTION_NODE_LIST broadcast. NodeListBR then stops the
 * countdown, stores the subscription URL and raw node JSON in MMKV, parses the JSON with
 * getNodesInfo and hands it to the adapter on the UI thread. The receiver is registered in
 * onCreate and released in onDestroy; the companion nodeList and nowSubUrl are shared between
 * these steps.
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
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.ui.handlers.FetchStatusLogger
import callbacks.countDownNodeTimeout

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
import com.galdalio.clash.view.adapter.NodeListAdapter
import com.galdalio.clash.view.dialog.DialogDoMainChoose

import app.task.TaskRunnable

import listeners.NodeItemClickListener

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

class ChangeNodeActivity: BaseActivity(), View.OnClickListener {


    private lateinit var nodeItemTest: TextView
    private lateinit var aiBack: AppCompatImageView
    private var nodeListBR: NodeListBR? = null
    /**
     * Guards against overlapping speed tests: onClick sets it before launching SpeedTestJob, and
     * while it is true later taps only show a toast.
     */
    var testing = false
    /**
     * Only the test button is handled, and a test starts only when HomeFragment reports the proxy
     * as running and no test is already in progress.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id != R.id.node_item_test){
            return
        }
        if (!HomeFragment.clashRunning){
            RxToast.info("请先开启加速后,再进行测试.")
            return
        }
        if (testing){
            RxToast.info("正在测速中.")
            return
        }
        testing = true
        nodeItemTest.text = "测速中"
        launch(Dispatchers.IO){
            SpeedTestJob(this@ChangeNodeActivity)
        }
    }


    /**
     * Read from the launching intent in onResume and written back into the result intent in
     * onBackPressed.
     */
    var isRunning = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_node)
        setMoreBar("线路测速", this)

        val mVM = ViewModelProvider(this)[ChangeNodeVM::class.java]

        allItemNames = MMKV.defaultMMKV().decodeString("NODE_All_ITEM_NAME_KEY", "")


        val intentFilter = IntentFilter(Intents.ACTION_NODE_LIST)
        val receiver = NodeListBR()
        nodeListBR = receiver
        // Android 13 and later require an export flag for receivers registered at runtime.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, intentFilter)
        aiBack = findViewById(R.id.aiBack)
        nodeItemTest = findViewById(R.id.node_item_test)
        nodeItemTest.setOnClickListener(this@ChangeNodeActivity)
        aiBack.setOnClickListener {
            finish()
        }

        initRefreshLayout()
        initNodeListView()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(){
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Copied to a local val so the nullable property can be smart cast before unregistering.
        val receiver = nodeListBR
        if (receiver != null) {
            unregisterReceiver(receiver)
        }
    }
    override fun onResume() {
        super.onResume()
        isRunning = intent.getBooleanExtra("vpn_is_runing", false)
    }

    override fun onStart() {
        super.onStart()
        // Takes the subscription URL from UIMainActivity when it has one; otherwise nowSubUrl
        // keeps its current value, which starts empty.
        val subUrl = UIMainActivity.subUrl
        if (subUrl != null){
            nowSubUrl = subUrl
        }
        doProfile(false)
    }
    /**
     * Creates a URL profile under the configured name and waits 500 ms before reading it back. If
     * the lookup returns null it stops silently. The 30*60*1000 argument is 1,800,000, which is
     * thirty minutes if read as milliseconds.
     */
    suspend fun createMyProfile(pm: IProfileManager, url: String){
        val uuid = pm.create(Profile.Type.Url, Conf.getClashConfName(applicationContext))
        delay(500)
        val profile = pm.queryByUUID(uuid)?: return
        Log.d("createMyProfile url==>$url")
        pm.setActive(profile)
        pm.patch(profile.uuid, profile.name, url, 30*60*1000)
        pm.commit(profile.uuid, FetchStatusLogger(0))
    }

    /**
     * Does nothing for a null or empty URL, or when a profile with the configured name already
     * exists. Otherwise it creates, activates, patches and commits a profile the same way as
     * createMyProfile, but passes FetchStatusLogger(1). The url!! below cannot fail because of the
     * emptiness check.
     */
    suspend fun applySubscription(pm: IProfileManager, url: String?){
        if (TextUtils.isEmpty(url)) {
            Log.d("applySubscription url isEmpty")
            return
        }
        Log.d("applySubscription 3")
        val profile = pm.queryAll().find { it.name == Conf.getClashConfName(applicationContext) }
        Log.d("applySubscription 4")
        if (profile != null) {
            Log.d("applySubscription pro 已存在 ==>")
            Log.d("applySubscription setActive end")
            return
        }
        val uuid = pm.create(Profile.Type.Url, Conf.getClashConfName(applicationContext))
        delay(500)
        val created = pm.queryByUUID(uuid)?: return
        pm.setActive(created)
        pm.patch(created.uuid, created.name, url!!, 30*60*1000)
        pm.commit(created.uuid, FetchStatusLogger(1))
    }
    inner class NodeListBR : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == Intents.ACTION_NODE_LIST) {
                Log.d("ACTION_NODE_LIST ACTION_NODE_LIST")
                hideLoading()
                // Cancels the countdown started in doProfile so its timeout handling does not run
                // after the list has arrived.
                doProfileJob?.cancel()
                dialogDoMainChoose?.dismiss()
                val serNodes = serStore.nodes
                // An empty result returns before anything is persisted, so the stored URL and
                // cached node JSON keep their previous values.
                if (TextUtils.isEmpty(serNodes)) {
                    return
                }
                UIMainActivity.subUrl = nowSubUrl
                MMKV.defaultMMKV().encode("PROFILE_SUB_URL", nowSubUrl)
                MMKV.defaultMMKV().encode("NODE_All_ITEM_NAME_KEY", serNodes)
                nodeList = getNodesInfo(serNodes)
                setNewData(nodeList)
                swipeLayout.isRefreshing = false
            }
        }
    }
    /**
     * Sets nodeTimeoutCount to 15 before the countdown coroutine starts so the countdown reads the
     * new value. The fetch runs on IO, separately from the countdown.
     */
    fun doProfile(isDelete: Boolean) {
        Log.d("doProfile....")
        showLoading("正在获取...", this@ChangeNodeActivity)
        nodeTimeoutCount = 15
        doProfileJob = launch {
            countDownNodeTimeout(this@ChangeNodeActivity)
        }

        launch(Dispatchers.IO) {
            DoProfileJob(this@ChangeNodeActivity)
        }
    }

    var doProfileJob: Job? = null
    var dialogDoMainChoose: DialogDoMainChoose? = null

    var allItemNames: String? = ""
    /**
     * Returns the running flag to the caller under CHECK_NODE_RESULT_CODE before the activity
     * closes.
     */
    override fun onBackPressed() {
        intent.putExtra("vpn_is_runing", isRunning)
        setResult(HomeFragment.CHECK_NODE_RESULT_CODE, intent)
        super.onBackPressed()
    }

    lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var nodeListRv: RecyclerView
    companion object {
        /**
         * Shared by all instances of the activity and replaced on every parse, not appended to.
         */
        var nodeList: MutableList<ClashNodeBean> = mutableListOf()
    }

    /**
     * Expects a JSON array whose elements are strings, each holding one serialized ClashNodeBean.
     * For example, two string elements give three beans, because an auto-select entry with pos 1
     * and auto=true is always put first. Every parsed node's delay is replaced by
     * Utils.generateRandomTwoDigitNumber(10, 60). Gson throws if the text is not an array of
     * strings.
     */
    private fun getNodesInfo(allItem: String): ArrayList<ClashNodeBean> {
        val nodeBeans = arrayListOf<ClashNodeBean>()
        if (TextUtils.isEmpty(allItem)) {
            return nodeBeans
        }
        val gson = Gson()
        val root = JsonParser.parseString(allItem)
        val jsonArray = root.asJsonArray
        val size = jsonArray.size()
        nodeBeans.add(ClashNodeBean(name = "自动选择", url = "", statics = "", pos = 1, 
            address = "", protocol = "", delay = 0, auto = true))
        for (i in 0 until size) {
            val jsonObj = jsonArray[i]
            val node = gson.fromJson(jsonObj.asString, ClashNodeBean::class.java)
            node.delay = Utils.generateRandomTwoDigitNumber(10, 60)
            nodeBeans.add(node)
        }
        return nodeBeans
    }

    fun setNewData(list: List<ClashNodeBean>) {
        // Callers include the broadcast receiver and background jobs, so adapter updates are
        // posted to the UI thread.
        runOnUiThread(TaskRunnable(16, list, this))
    }

    fun updateTestBut(text: String) {
        nodeItemTest.text = text
    }

    private fun updateProfile(isDelete: Boolean) {
        try {
            // Runs UpdateProfileJob on the IO dispatcher and passes the delete flag through.
            launch(Dispatchers.IO) {
                UpdateProfileJob(this@ChangeNodeActivity, isDelete)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 用当前主机替换订阅地址中的主机并保存
    private fun saveSubUrl() {
        val currentHost = MMKV.defaultMMKV().decodeString("current_host", "")
        Log.d("tryButton currentHost==>$currentHost")
        if (!currentHost.isNullOrEmpty() && nowSubUrl.isNotEmpty()) {
            nowSubUrl = Regex("https://[^/]+/").replace(nowSubUrl, "$currentHost/")
            UIMainActivity.subUrl = nowSubUrl
            MMKV.defaultMMKV().encode("PROFILE_SUB_URL", nowSubUrl)
        }
    }

    // 切换到下一个尚未尝试过的路由主机，切换成功返回 true
    private fun switchHost(): Boolean {
        val mmkv = MMKV.defaultMMKV()
        // Hosts are tried in the set's iteration order, and a switch is attempted only while fewer
        // hosts have been tried than exist. For example, with hosts {A,B,C}, current host A and
        // nothing tried, A is marked tried and B becomes current, leaving tried as {A,B}. On the
        // next call C is chosen. On the third call tried equals the host count, so the method
        // returns false without rewriting current_host.
        var currentHost = mmkv.decodeString("current_host", "https://node.example:8700")
        val routerHost = mmkv.decodeStringSet("router_host", HashSet())
        val triedHosts = mmkv.decodeStringSet("MMKV_KEY_Switch_Finsh_Set", HashSet())
        var switched = false
        if (routerHost != null) {
            if (routerHost.isEmpty()) {
                android.util.Log.d(Conf.TAG, "routerHost isEmpty")
            } else {
                Log.d("triedHosts.size==>${triedHosts?.size!!} , routerHost.size==>${routerHost.size}")
                if (triedHosts?.size!! < routerHost.size) {
                    android.util.Log.d(Conf.TAG, "routerHost not empty")
                    for (host in routerHost) {
                        if (host == currentHost) {
                            triedHosts?.add(host)
                            mmkv.encode("MMKV_KEY_Switch_Finsh_Set", triedHosts)
                            continue
                        }
                        if (triedHosts != null && triedHosts.contains(host)) {
                            continue
                        }
                        android.util.Log.e("Retry", "切换到新url:$host")
                        triedHosts?.add(host)
                        mmkv.encode("MMKV_KEY_Switch_Finsh_Set", triedHosts)
                        currentHost = host
                        switched = true
                        break
                    }
                    // Saved even when no new host was found, in which case the stored value stays
                    // the same.
                    mmkv.encode("current_host", currentHost)
                    return switched
                }
            }
        }
        return switched
    }


    private fun initRefreshLayout() {
        swipeLayout = findViewById(R.id.swipeLayout)
        // The same RGB color is used for every refresh indicator segment.
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189))
        swipeLayout.setOnRefreshListener(ChangeNodeRefreshListener(this))
    }


    /**
     * Attaches the adapter and click listener, then renders the cached list from allItemNames if
     * one exists, before any network result arrives.
     */
    private fun initNodeListView() {

        nodeListRv = findViewById(R.id.rv_node_list)
        val tvNodeUserTraffic: TextView = findViewById(R.id.node_user_traffic)

        // 设置节点列表
        val layoutManager = LinearLayoutManager(this)
        nodeListRv.layoutManager = layoutManager
        nodeListRv.adapter = nodeListAdapter
        val selectedPosition = nodeListAdapter.selectedPosition
        nodeListAdapter.setOnItemClickListener(NodeItemClickListener(this))

        if (!TextUtils.isEmpty(allItemNames)){
            nodeList = getNodesInfo(allItemNames!!)
            runOnUiThread(TaskRunnable(16, nodeList, this))
        }
    }

    /**
     * Starts at 5, but doProfile sets it to 15 before every countdown.
     */
    var nodeTimeoutCount = 5
    var nodeListAdapter: NodeListAdapter = NodeListAdapter(R.layout.node_list_item_layout)

    var isCreate = false

    private var uuid: UUID? = null

    /**
     * Allows up to ten holders at the same time.
     */
    val reloadLock = Semaphore(10)

    val remote = Resource<IRemoteService>()
    /**
     * The subscription URL in use. It is set in onStart, rewritten by saveSubUrl and persisted
     * when a node list arrives.
     */
    var nowSubUrl = ""
}
