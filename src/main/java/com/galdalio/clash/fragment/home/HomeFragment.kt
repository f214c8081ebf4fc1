/*
 * Runs the home screen of the proxy client. init inflates the layout, binds the views and gives
 * each one a HomeClickListener. onActivityCreated binds the view model and registers a receiver
 * for the service's broadcasts. A connect goes through applyClashState: it asks for VPN consent
 * through a suspend wrapper around the activity result registry, starts the service, and then
 * getNodes moves the session override to global mode and picks a node on the GLOBAL selector.
 * Broadcasts and onResume keep the shared companion flags clashRunning and isGlo in line with the
 * service, and refreshGlobalMode writes isGlo back into the override.
 */
package com.galdalio.clash.fragment.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.pelvarel.vpn.common.constants.Intents
import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.core.Clash
import com.pelvarel.vpn.core.model.TunnelState
import com.pelvarel.vpn.service.store.ServiceStore
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.orhanobut.logger.Logger
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.entity.NodeGroupItem
import com.galdalio.clash.fragment.BaseFragment
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.AppStartupStatus
import com.galdalio.clash.net.http.entity.PhDownloadUrlRsp
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.util.MarqueeTextView
import com.galdalio.clash.util.Utils
import com.galdalio.clash.util.startClashService
import com.galdalio.clash.util.stopClashService
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.dialog.RxDialogShapeLoading
import com.galdalio.clash.vm.MainAtyVM
import app.home.HomeClickListener
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Home screen: connect toggle, node name, proxy mode, expiry date and notice banner. The
 * CoroutineScope is ioScope, so a bare launch runs on Dispatchers.IO unless a dispatcher is
 * passed; onDestroy cancels that scope when the fragment goes away.
 */
class HomeFragment : BaseFragment(), CoroutineScope {
    /**
     * Set in onActivityCreated; being lateinit, any use before that (receiver, applyClashState)
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mainAtyVm: MainAtyVM
    private lateinit var customerLayout: LinearLayout
    private lateinit var bindingText: TextView
    private lateinit var noticeText: MarqueeTextView
    private lateinit var noticeBackground: LinearLayout
    private lateinit var intelligentModeLayout: ConstraintLayout
    private lateinit var acceleratedStartupView:AppCompatImageView
    lateinit var countryImage:AppCompatImageView
    lateinit var nodeNameText:TextView
    private lateinit var proxyModeImage:AppCompatImageView
    private lateinit var proxyModeText:TextView
    private lateinit var expirationTimeText: TextView
    private lateinit var refreshExpireImage: ImageView
    private lateinit var lineLayout: ConstraintLayout
    private lateinit var activityLayout: ConstraintLayout
    private lateinit var memberLayout: ConstraintLayout
    /**
     * Assigned only in showLoading, to the same object as loadingDialog; it stays unset until the
     * first showLoading, which is why the receiver and onActivityResult check isInitialized first.
     */
    private lateinit var rxDialogShapeLoading: RxDialogShapeLoading
    /**
     * Null until the first showLoading, then reused for the rest of the fragment's life;
     * hideLoading does nothing while it is null.
     */
    private var loadingDialog: RxDialogShapeLoading? = null
    /**
     * Backs coroutineContext, so a plain launch here runs on Dispatchers.IO; once onDestroy
     * cancels it, new launches start already cancelled.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)
    override val coroutineContext: CoroutineContext
        get() = ioScope.coroutineContext
    /**
     * Id from the AppStartupStatus reply, sent with appUpStatus and appStopStatus; it stays -1
     * until that reply arrives, so an earlier stop reports -1.
     */
    private var connectId = -1
    /**
     * Lazy and built with requireContext, so the first access must happen while attached; getNodes
     * reads the stored node-group JSON from it.
     */
    val serStore: ServiceStore  by lazy { ServiceStore(requireContext()) }
    // request keys for activity results
    val counter = AtomicInteger(0)
    /**
     * Replaced by getNodes with the groups it parsed; the default node is taken from it.
     */
    private var nodeGroups: ArrayList<NodeGroupItem> = arrayListOf()

    /**
     * Kept in the companion, so these flags and the receiver are shared by every HomeFragment
     * instance and outlive any one of them.
     */
    companion object{
        // Written only by the ACTION_GLOBAL_MODE broadcast and read by refreshGlobalMode.
        var isGlo: Boolean = false
        // Set by the started and stopped broadcasts and by onResume from
        // UIMainActivity.clashState; onActivityResult uses it to decide whether to connect.
        var clashRunning = false
        // Each onActivityCreated overwrites it, so cleanRec unregisters only the most recently
        // registered receiver.
        var clashRec: BroadcastReceiver? = null
        // Request codes matched in onActivityResult.
        const val REQUEST_CONNECT: Int = 1
        const val CHECK_NODE_REQUEST_CODE: Int = 2
        const val CHECK_NODE_RESULT_CODE: Int = 3
        const val Proxy_Mode_REQUEST_CODE: Int = 4
        // State codes shared with UIMainActivity.clashState; stateChanged and onResume act only on
        // Clash_Started and Clash_Stop.
        const val Clash_Started = 11
        const val Clash_Starting = 22
        const val Clash_Stop = 33
        // The catch absorbs the exception unregisterReceiver throws when the receiver is not
        // registered with this context, as on a repeated call; clashRec itself is never cleared.
        fun cleanRec(context: Context){
            if (clashRec!=null){
                try {
                    val receiver = clashRec
                    context.unregisterReceiver(receiver)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Suspends while it switches the session override to global mode and selects one node on the
     * GLOBAL selector. A saved node_select_name_key takes priority. Otherwise it needs
     * UIMainActivity.subUrl and uses the first proxy of the first group parsed from
     * serStore.nodes. It returns without doing anything when no binder exists or no node name can
     * be found.
     */
    suspend fun getNodes() {
        val selectedName = MMKV.defaultMMKV().decodeString("node_select_name_key", "")
        Log.d("getNodes selected_name==>$selectedName")
        if (!TextUtils.isEmpty(selectedName)) {
            val binder = UIMainActivity.clashBinder ?: return
            val slot = Clash.OverrideSlot.Session
            val override = binder.queryOverride(slot)
            override.mode = TunnelState.Mode.Global
            binder.patchOverride(slot, override)
            // Gives the core 3 s after the mode patch before the group list is polled.
            delay(3000)
            // retry goes 0..3, so there are at most four queries a second apart; after that
            // patchSelector runs whether or not GLOBAL came first.
            var retry = 0
            // wait until the GLOBAL group is available
            while (retry <= 3) {
                val groupNames = binder.queryProxyGroupNames(false)
                if (groupNames.isNotEmpty() && groupNames[0] == "GLOBAL") {
                    Log.d("repeat end")
                    break
                }
                Log.d("repeat agent")
                retry++
                delay(1000)
            }
            // selectedName passed the isEmpty check above, which also rejects null, so the !!
            // cannot throw here.
            binder.patchSelector("GLOBAL", selectedName!!)
            return
        }
        if (UIMainActivity.subUrl == null) {
            return
        }
        // Expected to be a JSON array of strings, each string itself a NodeGroupItem in JSON; an
        // empty value ends here.
        val nodes = serStore.nodes
        if (nodes.isEmpty()) {
            return
        }
        Log.d("getNodes json==>$nodes")
        val list = ArrayList<NodeGroupItem>()
        if (!TextUtils.isEmpty(nodes)) {
            val gson = Gson()
            // JsonParser or asString throws if the stored text is not an array of strings, and
            // that exception propagates out of getNodes.
            val jsonArray = JsonParser.parseString(nodes).asJsonArray
            for (index in 0 until jsonArray.size()) {
                // Each element is decoded twice: asString unwraps the string, then Gson parses
                // that into NodeGroupItem; a literal "null" string yields null and fails the !!.
                val item = gson.fromJson(jsonArray.get(index).asString, NodeGroupItem::class.java)
                list.add(item!!)
            }
        }
        nodeGroups = list
        Log.d("getNodes currentNode==>" + list + "   dataname:" + list.firstOrNull()?.proxies?.firstOrNull())
        // Default choice is the first proxy of the first group; none when either list is empty.
        val nodeName = nodeGroups.firstOrNull()?.proxies?.firstOrNull()
        if (nodeName.isNullOrEmpty()) {
            return
        }
        val binder = UIMainActivity.clashBinder ?: return
        val slot = Clash.OverrideSlot.Session
        val override = binder.queryOverride(slot)
        override.mode = TunnelState.Mode.Global
        binder.patchOverride(slot, override)
        // Shorter settle time than the saved-pick path: 1 s, then the same up to four polls a
        // second apart.
        delay(1000)
        var retry = 0
        while (retry <= 3) {
            val groupNames = binder.queryProxyGroupNames(false)
            if (groupNames.isNotEmpty() && groupNames[0] == "GLOBAL") {
                Log.d("repeat end")
                break
            }
            Log.d("repeat agent")
            retry++
            delay(1000)
        }
        binder.patchSelector("GLOBAL", nodeName)
    }

    /**
     * Suspends until an activity launched through the activity result registry returns. On Main it
     * registers the contract under a fresh counter key, launches input and resumes with the
     * result. The callback unregisters the launcher so entries do not pile up. This register
     * overload takes no lifecycle owner, so it can be called at any time, unlike
     * registerForActivityResult; requireActivity still throws if the fragment is detached.
     */
    private suspend fun <I, O> startActivityForResult(contract: ActivityResultContract<I, O>, input: I): O =
        withContext(Dispatchers.Main) {
            val requestKey = counter.getAndIncrement().toString()
            suspendCoroutine { continuation ->
                var launcher: ActivityResultLauncher<I>? = null
                launcher = requireActivity().activityResultRegistry.register(requestKey, contract) { result ->
                    launcher?.unregister()
                    continuation.resume(result)
                }
                launcher.launch(input)
            }
        }

    /**
     * Casts the host to UIMainActivity; any other host activity would throw ClassCastException.
     */
    private fun startUpLoadTimer() {
        if (activity != null) {
            (activity as UIMainActivity).startUploadTimer()
        }
    }

    /**
     * Clash_Starting matches no branch and changes nothing. The toast needs isAdded because
     * resources throws on a detached fragment.
     */
    fun stateChanged(state: Int, showToast: Boolean) {
        Logger.i("!!!!!!!!!!:$state")
        when (state) {
            Clash_Started -> {
                acceleratedStartupView.isSelected = true
                if (showToast && isAdded) {
                    RxToast.success(resources.getString(R.string.AccelerateSuccess))
                }
            }
            Clash_Stop -> {
                acceleratedStartupView.isSelected = false
            }
        }
    }

    private fun stopUpLoadTimer() {
        if (activity != null) {
            (activity as UIMainActivity).stopUploadTimer()
        }
    }

    fun isVpnExpired():Boolean{
        // An expiry time in epoch millis; decodeLong gives 0 when the key is absent, and any value
        // of 0 or less counts as expired.
        val validPeriod = MMKV.defaultMMKV().decodeLong("vpn_valid_period")
        if (validPeriod > 0){
            val nowTime = System.currentTimeMillis()
            Log.d("Home fragment validPeriod==>$validPeriod, nowTime==>$nowTime")
            return if (validPeriod >= nowTime){
                // vpn服务可以正常使用，未过期
                false
            }else{
                // vpn服务已经过期
                true
            }
        }
        // Example: an expiry 1000 ms ahead returns false, one equal to now also returns false, and
        // one in the past returns true.
        return true
    }

    /**
     * The mode applied is isGlo, set by the ACTION_GLOBAL_MODE broadcast; global_model is only
     * logged. The view updates on the caller's thread and the override is patched on IO, and this
     * does nothing when no binder exists.
     */
    fun refreshGlobalMode() {
        // Read once so the view and the IO patch use the same value even if a broadcast changes
        // isGlo in the meantime.
        val isGlobal = isGlo
        val storedGlobalMode = MMKV.defaultMMKV().decodeBool("global_model", false)
        Log.i("checkGlo isGlobal==>$isGlobal, storedGlobalMode==>$storedGlobalMode clashRunning::$clashRunning")
        updateProxyModeView(isGlobal)
       // The mode is Global when isGlobal is true and Rule otherwise; any other fields of the
       // queried override are written back unchanged.
       launch(Dispatchers.IO) {
           val binder = UIMainActivity.clashBinder ?: return@launch
           val slot = Clash.OverrideSlot.Session
           val override = binder.queryOverride(slot)
           override.mode = if (isGlobal) TunnelState.Mode.Global else TunnelState.Mode.Rule
           binder.patchOverride(slot, override)
        }
    }

    /**
     * Hides loadingDialog, the same dialog the service broadcasts cancel as rxDialogShapeLoading.
     */
    fun hideLoading() {
        // cancel only dismisses the dialog; the object is kept so showLoading can show it again.
        if (loadingDialog != null && loadingDialog?.isShowing == true) {
            loadingDialog?.cancel()
        }
    }

    override fun httpLoading(httpStatus: HttpStatus.Loading) {
    }

    /**
     * Failures are only logged, so connectId keeps its earlier value and the view does not change.
     */
    override fun httpFailure(httpStatus: HttpStatus.Failure) {
        when (httpStatus.reqType) {
            HttpReqType.AppStartupStatus -> {
               Log.d("AppStartupStatus is Failure ${httpStatus.msg}")
            }
            HttpReqType.AppUpStatus -> {
                Log.d("AppUpStatus is Failure ${httpStatus.msg}")
            }
            HttpReqType.AppStopStatus -> {
                Log.d("AppStopStatus is Failure ${httpStatus.msg}")
            }
            else -> {
            }
        }
    }

    override fun httpSuccess(httpStatus: HttpStatus.Success) {
        when (httpStatus.reqType) {
            // Code 1000 with a non-empty notice fills the marquee and starts it scrolling; an
            // empty notice hides the banner; any other code or a null notice leaves the layout as
            // inflated.
            HttpReqType.GetRuningNotice -> {
                val phDownloadUrlRsp = httpStatus.rsp as PhDownloadUrlRsp
                when (phDownloadUrlRsp.code) {
                    1000 -> {
                        val runningNoticeData = phDownloadUrlRsp.data
                        if (runningNoticeData != null) {
                            if (runningNoticeData.notice != null){
                                val notice = runningNoticeData.notice
                                if (notice.isNotEmpty()){
                                    // Marquee scrolling needs single-line text, MARQUEE ellipsize
                                    // and focus together; a repeat limit of MAX_VALUE keeps it
                                    // looping with no practical end.
                                    noticeText.text = notice
                                    noticeText.requestFocus()
                                    noticeText.marqueeRepeatLimit = Integer.MAX_VALUE
                                    noticeText.isFocusable = true
                                    noticeText.ellipsize = TextUtils.TruncateAt.MARQUEE
                                    noticeText.setSingleLine()
                                    noticeText.isFocusableInTouchMode = true
                                    noticeText.setHorizontallyScrolling(true)
                                }else{
                                    noticeBackground.visibility = View.GONE
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }

            HttpReqType.AppStartupStatus -> {
                Log.d("AppStartupStatus is Success ${httpStatus.rsp}")
                val connectRsp = httpStatus.rsp as AppStartupStatus
                // The id is stored both in the field and in MMKV under connectId; a reply without
                // data.id leaves both as they were.
                if (connectRsp.data != null && connectRsp.data.id != null) {
                    connectId = connectRsp.data.id
                    MMKV.defaultMMKV().encode("connectId", connectRsp.data.id)
                }
            }

            HttpReqType.AppStopStatus -> {
                Log.d("AppStopStatus is Success ${httpStatus.rsp}")
            }

            else -> {
            }
        }
    }

    /**
     * Hides the base title bar, inflates the home layout, binds every view, attaches the click
     * listeners, fills texts from MMKV and string resources, and finally adds the view to
     * container.
     */
    override fun init(titleBarRl: RelativeLayout, backIv: ImageView,
                      moreIv: TextView, titleTv: TextView, container: FrameLayout) {
        titleBarRl.visibility = View.GONE
        titleTv.visibility = View.GONE
        backIv.visibility = View.GONE
        // Inflated with the application context rather than the activity, so these views get the
        // application's theme.
        val homeView: View = View.inflate(CommonUtils.getApp(), R.layout.home_fragment_layout, null)
        //客服
        customerLayout = homeView.findViewById(R.id.llCustomer)
        // binding text
        bindingText = homeView.findViewById(R.id.tvBinding)
        //notice text
        noticeText = homeView.findViewById(R.id.tvNotice)
        noticeBackground = homeView.findViewById(R.id.llNoticeBackground)
        // 智能模式
        intelligentModeLayout = homeView.findViewById(R.id.llIntelligentMode)
        // 加速器
        acceleratedStartupView = homeView.findViewById(R.id.acceleratedStartup)
        // 国家
        countryImage = homeView.findViewById(R.id.countryIv)
        // node name
        nodeNameText = homeView.findViewById(R.id.nodeNameTv)
        // 模式
        proxyModeImage = homeView.findViewById(R.id.iv_proxy_mode)
        // proxy mode
        proxyModeText = homeView.findViewById(R.id.tv_proxy_model)
        // 到期时间
        expirationTimeText = homeView.findViewById(R.id.tvExpirationTime)
        // 刷新过期时间
        refreshExpireImage = homeView.findViewById(R.id.refresh_expire_iv)
       // 线路
        lineLayout = homeView.findViewById(R.id.llLine)
        // 活动
        activityLayout = homeView.findViewById(R.id.clActivity)
        // 会员
        memberLayout = homeView.findViewById(R.id.clMember)
        // Each view gets its own HomeClickListener index, 0 to 7, and that index is the only thing
        // that tells the clicks apart here.
        lineLayout.setOnClickListener (HomeClickListener(this, 0))
        customerLayout.setOnClickListener(HomeClickListener(this, 1))
        bindingText.setOnClickListener(HomeClickListener(this, 2))
        intelligentModeLayout.setOnClickListener(HomeClickListener(this, 3))
        refreshExpireImage.setOnClickListener(HomeClickListener(this, 4))
        acceleratedStartupView.setOnClickListener (HomeClickListener(this, 5))
        activityLayout.setOnClickListener(HomeClickListener(this, 6))
        memberLayout.setOnClickListener (HomeClickListener(this, 7))
        setExpireDate()
        // 刷新智能模式
        updateProxyModeView(UIMainActivity.isGlobalMode)
        //设置节点名称
        val storeNodeName = MMKV.defaultMMKV().decodeString("node_select_name_key", "")
        if (!TextUtils.isEmpty(storeNodeName)){
           // Posted to Main through ioScope, so it runs after init returns rather than at this
           // point.
           launch(Dispatchers.Main) {
               nodeNameText.text = storeNodeName
          }
        }
        homeView.findViewById<TextView>(R.id.tvCustomer).text = requireActivity().resources.getString(R.string.kefu)
        bindingText.text = requireActivity().resources.getString(R.string.binding)
        proxyModeText.text = requireActivity().resources.getString(R.string.IntelligentMode)
        // The AutomaticSelection default applies only when the key is absent; a stored empty
        // string stays empty. This post is queued after the one above, so its value is the one
        // shown.
        val nodeName = MMKV.defaultMMKV().decodeString("node_select_name_key", requireActivity().resources.getString(R.string.AutomaticSelection))
        launch(Dispatchers.Main) {nodeNameText.text = nodeName}
        homeView.findViewById<TextView>(R.id.tvExpirationTimeTxt).text = requireActivity().resources.getString(R.string.expire_date)
        homeView.findViewById<TextView>(R.id.tvGetMember).text = requireActivity().resources.getString(R.string.getMember)
        homeView.findViewById<TextView>(R.id.tvGetMemberStr).text = requireActivity().resources.getString(R.string.MoreWonderful)
        // The binding prompt is hidden once the remembered username is an email or phone number; a
        // missing name is treated as an empty string, which counts as neither, so the prompt
        // shows.
        val remember_username = MMKV.defaultMMKV().decodeString("remember_username")
        if (Utils.isEmail(remember_username ?: "") || Utils.isPhoneNumber(remember_username ?: "")){
            bindingText.visibility = View.GONE
        }else{
            bindingText.visibility = View.VISIBLE
        }
        container.addView(homeView)
    }

    /**
     * The icon is set even when detached; the label changes only when isAdded, because resources
     * needs a host.
     */
    fun updateProxyModeView(isGlobal:Boolean){
            if (isGlobal) {
               proxyModeImage.setImageResource(R.drawable.ic_s_global)
                if (isAdded){
                    proxyModeText.text = resources.getString(R.string.GlobalMode)
                }
            }else{
                proxyModeImage.setImageResource(R.drawable.smart)
                if (isAdded){
                    proxyModeText.text = resources.getString(R.string.IntelligentMode)
                }
            }
    }

    /**
     * isStart is the current running state: true stops the service, reports appStopStatus with
     * connectId and resets the toggle. False runs the connect flow: show loading and call
     * VpnService.prepare on Main; a non-null intent is launched for consent, and a declined result
     * hides loading and resets the toggle. After that the service starts, the upload timer and
     * appStartupStatus run, and getNodes picks a node.
     */
    fun applyClashState(isStart: Boolean) {
       // Runs on ioScope, so every UI step is wrapped in withContext(Dispatchers.Main).
       launch {
           if (isStart) {
               withContext(Dispatchers.Main) {
                   stopClash()
                   mainAtyVm.appStopStatus(connectId)
                   stateChanged(Clash_Stop, false)
                   stopUpLoadTimer()
               }
               return@launch
           }
           val vpnRequest = withContext(Dispatchers.Main) {
               if (isAdded) {
                   showLoading(requireActivity().resources.getString(R.string.Connecting), requireActivity())
               }
               stateChanged(Clash_Starting, false)
               // Returns null when the user has already granted VPN consent, so the consent screen
               // is skipped.
               VpnService.prepare(requireContext())
           }
           // ask for the VPN permission first if it was not granted yet
           if (vpnRequest != null) {
               val result = startActivityForResult(ActivityResultContracts.StartActivityForResult(), vpnRequest)
               if (result.resultCode != Activity.RESULT_OK) {
                   withContext(Dispatchers.Main) {
                       hideLoading()
                       stateChanged(Clash_Stop, false)
                   }
                   return@launch
               }
           }
           withContext(Dispatchers.Main) {
               requireContext().startClashService()
               startUpLoadTimer()
               mainAtyVm.appStartupStatus()
           }
           // Called as soon as startClashService returns, with no wait for ACTION_CLASH_STARTED;
           // its own delays and polling are the only wait before patching.
           getNodes()
        }
    }

    /**
     * Creates the view model, requests the running notice (its reply reaches httpSuccess) and
     * registers ClashStateReceiver for five actions.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.d("onActivityCreated")
        mainAtyVm = ViewModelProvider(this)[MainAtyVM::class.java]
        observe(this, mainAtyVm)
        mainAtyVm.getRuningNoticeInfo()
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intents.ACTION_CLASH_STARTED)
        intentFilter.addAction(Intents.ACTION_CLASH_STOPPED)
        intentFilter.addAction(Intents.ACTION_CLASH_REQUEST_STOP)
        intentFilter.addAction(Intents.ACTION_GLOBAL_MODE)
        intentFilter.addAction(Intents.ACTION_OVERRIDE_CHANGED)
        // Replaces the companion clashRec; cleanRec in onDestroy unregisters this instance.
        clashRec = ClashStateReceiver()
        // From Android 13 an export flag is required; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(clashRec, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            requireContext().registerReceiver(clashRec, intentFilter)
        }
    }

    /**
     * An inner class, so it can reach this fragment's views and view model; registered without a
     * handler, it runs on the main thread.
     */
    inner class ClashStateReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.i("action==>${intent?.action}")
            when(intent?.action){
                // Closes any loading dialog, marks the toggle and clashRunning, reports
                // appUpStatus with connectId, then re-applies isGlo.
                Intents.ACTION_CLASH_STARTED->{
                    if (this@HomeFragment::rxDialogShapeLoading.isInitialized) {
                        rxDialogShapeLoading.cancel()
                    }
                    acceleratedStartupView.isSelected = true
                    clashRunning = true
                    mainAtyVm.appUpStatus(connectId)
                    if (isAdded){
                        RxToast.success(this@HomeFragment.resources.getString(R.string.AccelerateSuccess))
                    }
                    refreshGlobalMode()
                }
                // Stopping resets the toggle and the flag and stops the upload timer, but reports
                // nothing to the server.
                Intents.ACTION_CLASH_STOPPED-> {
                    if (this@HomeFragment::rxDialogShapeLoading.isInitialized) {
                        rxDialogShapeLoading.cancel()
                    }
                    acceleratedStartupView.isSelected = false
                    clashRunning = false
                    stopUpLoadTimer()
                }
                // The dialog is shown with the disconnecting message only if showLoading created
                // it earlier and it is not already visible.
                Intents.ACTION_CLASH_REQUEST_STOP->{
                    Log.d("ACTION_CLASH_REQUEST_STOP")
                    if (this@HomeFragment::rxDialogShapeLoading.isInitialized) {
                        if (!rxDialogShapeLoading.isShowing) {
                            if (isAdded){
                                rxDialogShapeLoading.setMessage(this@HomeFragment.resources.getString(R.string.Disconnecting))
                            }
                            rxDialogShapeLoading.show()
                        }
                    }
                }
                Intents.ACTION_GLOBAL_MODE->{
                    // A missing extra reads as false, which puts the mode back to rule on the next
                    // refreshGlobalMode.
                    val mode = intent?.getBooleanExtra("mode", false) == true
                    Log.d("ACTION_GLOBAL_MODE mode==>$mode")
                    isGlo = mode
                }
            }
        }
    }

    /**
     * REQUEST_CONNECT with RESULT_OK connects when not already running, and any other result
     * closes the loading dialog. CHECK_NODE_REQUEST_CODE shows the picked node and may connect.
     * Proxy_Mode_REQUEST_CODE re-applies the mode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i("onActivityResult ==>>>  requestCode:${requestCode}  resultCode:${resultCode}")
        when(requestCode){
            REQUEST_CONNECT -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (clashRunning) {
                            Log.d("clashRunning $clashRunning")
                        } else {
                            // clashRunning is false on this path, so applyClashState takes its
                            // connect branch.
                            applyClashState(clashRunning)
                        }
                    }
                    else -> {
                        if (::rxDialogShapeLoading.isInitialized) {
                            rxDialogShapeLoading.cancel()
                        }
                    }
                }
            }
            CHECK_NODE_REQUEST_CODE->{
                // A missing name, for example when no data came back, skips the whole branch.
                val nodeName = data?.extras?.getString("select_node_name")
                val vpnWasRunning = data?.extras?.getBoolean("vpn_is_runing")
                Log.d("onActivityResult ==>>>  Node:$nodeName")
                nodeName?.let {node->
                    launch(Dispatchers.Main) {
                        nodeNameText.text = node
                    }
                    // A pick made while the VPN ran is started once, by the check below.
                    if (clashRunning || vpnWasRunning == true) {
                        Log.d("clashRunning $clashRunning")
                    } else {
                        applyClashState(clashRunning)
                    }
                    // Re-applies isGlo to the override; a connect started here later switches the
                    // mode to global again inside getNodes.
                    refreshGlobalMode()
                    vpnWasRunning?.let {
                        if (it && !clashRunning){
                            applyClashState(clashRunning)
                        }
                    }
                }
            }
            Proxy_Mode_REQUEST_CODE ->{
                refreshGlobalMode()
            }
        }
    }

    /**
     * The context check protects requireContext, which throws when the fragment is detached.
     */
    fun stopClash() {
        if (context != null) {
            requireContext().stopClashService()
        }
    }

    /**
     * The context is still available in onDestroy; cancelling ioScope stops its coroutines at
     * their next suspension point.
     */
    override fun onDestroy() {
        super.onDestroy()
        cleanRec(requireContext())
        ioScope.cancel()
    }

    /**
     * Syncs clashRunning from UIMainActivity.clashState on every resume; Clash_Starting leaves the
     * flag as it was and the dialog open.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            val state: Int = UIMainActivity.clashState
            when (state) {
                Clash_Started -> {
                    clashRunning = true
                    if (isAdded){
                        hideLoading()
                    }
                }
                Clash_Stop -> {
                    clashRunning = false
                    if (isAdded){
                        hideLoading()
                    }
                }
            }
        }
    }

    /**
     * The try covers only the launch itself; an exception thrown inside getNodes surfaces in the
     * coroutine and is not caught here.
     */
    fun refreshNode(){
        try {
            launch(Dispatchers.IO) {
                getNodes()
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If expired, it shows the red AccountExpired text, or "--" when detached. Otherwise it
     * formats the stored millis in blue: a saved languageInfo of English gives MM/dd/yyyy HH:mm,
     * and any other saved value gives the Chinese pattern. With nothing saved, a configuration
     * locale language of exactly en picks the English pattern.
     */
    @SuppressLint("SimpleDateFormat")
    fun setExpireDate(){
        Log.i("HomeFragment: ChangePws")
        val expireText: String?
        if (isVpnExpired()){
            expireText = if (isAdded){
                val content = resources.getString(R.string.AccountExpired)
                context?.let {
                    expirationTimeText.setTextColor(ContextCompat.getColor(it, R.color.red))
                }
                content
            }else{
                "--"

            }
        }else{
            // Read again here; isVpnExpired has already shown it is positive and not before now.
            val validPeriod = MMKV.defaultMMKV().decodeLong("vpn_valid_period")
            val languageInfo = MMKV.defaultMMKV().decodeString("languageInfo", "")
            expireText = if (languageInfo?.isNotEmpty() == true){
                when(languageInfo){
                    "English"->{
                        // Month, day and year, then 24-hour time, using English locale symbols.
                        SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH).format(validPeriod)
                    }
                    else -> {
                        SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(validPeriod)
                    }
                }
            }else{
                // Checked only when no languageInfo is saved; any language other than en falls to
                // the Chinese pattern.
                when(resources.configuration.locale.language){
                    "en"->{
                        SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH).format(validPeriod)
                    }
                    else -> {
                        SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(validPeriod)

                    }
                }
            }
            context?.let {
                expirationTimeText.setTextColor(ContextCompat.getColor(it, R.color.blue_0136CB))
            }
        }
        expirationTimeText.text = expireText
    }

    /**
     * Does nothing when detached; the host must be UIMainActivity or the cast throws.
     */
    fun openRechargeWeb(){
        if (activity!=null){
            (requireActivity() as UIMainActivity).goBackupRechargeWeb()
        }
    }
    /**
     * Builds the dialog once with the given context and keeps it for the fragment's life; later
     * calls only change the message and show the dialog if it is hidden. An empty message falls
     * back to the built-in text.
     */
    fun showLoading(loadMsg: String, context: Context) {
        var realLoadMsg = loadMsg
        if (TextUtils.isEmpty(loadMsg)) {
            realLoadMsg = "进行中..."
        }
        // rxDialogShapeLoading is set to the same object so the broadcast handlers can cancel or
        // reuse it.
        if (loadingDialog == null) {
            loadingDialog = RxDialogShapeLoading(context)
            rxDialogShapeLoading = loadingDialog!!
        }
        loadingDialog?.setMessage(realLoadMsg)
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }
}
