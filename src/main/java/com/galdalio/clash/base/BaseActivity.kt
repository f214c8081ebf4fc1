/*
 * Wraps each screen's layout in a shared title-bar shell and sets up the window: portrait lock,
 * screenshot blocking, keyboard dismissal, a loading dialog and edge-to-edge drawing. Broadcast
 * observer callbacks become Event values pushed into an unbounded channel. Observation is
 * registered in onStart and removed in onStop, so remote broadcasts reach the channel only while
 * the activity is started. Coroutines launched on the activity run in a main-thread scope that is
 * cancelled in onDestroy. The two server-switch methods read and rewrite the MMKV keys
 * current_host, router_host and a set of already-tried hosts.
 */
package com.galdalio.clash.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.pelvarel.vpn.core.model.TunnelState
import com.pelvarel.vpn.service.store.ServiceStore
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.conf.Conf
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.remote.Broadcasts
import com.galdalio.clash.remote.Remote
import com.galdalio.clash.util.StatusBarUtils
import com.galdalio.clash.util.UiStore
import com.galdalio.clash.view.dialog.RxDialogShapeLoading
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import java.util.UUID

/**
 * Subclasses get the CoroutineScope, the title-bar helpers and the event channel; the Observer
 * callbacks only forward into events.
 */
open class BaseActivity: AppCompatActivity(), CoroutineScope, Broadcasts.Observer {

    /**
     * Backs coroutineContext below and is cancelled by cancel() in onDestroy.
     */
    private val scope = MainScope()

    /**
     * Both stores are built lazily on first access, with this activity as their context.
     */
    val uiStore: UiStore by lazy { UiStore(this) }
    val serStore: ServiceStore by lazy { ServiceStore(this) }

    /**
     * With unlimited capacity, trySend is never rejected for a full buffer, and this class never
     * closes the channel.
     */
    val events = Channel<Event>(Channel.UNLIMITED)


    /**  解析UI元素  */
    lateinit var titleBar:RelativeLayout
    /**
     * These four views are assigned only in setContentView(Int); calling showTitleBar, setMoreBar
     * or updateMoreBar before that throws UninitializedPropertyAccessException.
     */
    lateinit var backIv:ImageView
    lateinit var titleView:TextView
    lateinit var moreTv:TextView

    /**
     * Created on the first showLoading call with the context passed then, and reused by later
     * calls.
     */
    var baseLoading: RxDialogShapeLoading? = null

    @SuppressLint("ClickableViewAccessibility")
    open fun setupUI(view: View) {
        // Touching anything except an input field closes the soft keyboard
        if (view !is EditText) {
            // Returning false leaves the touch unconsumed, so the view still handles its own
            // clicks and scrolling.
            view.setOnTouchListener { _, _ ->
                hideSoftKeyboard(this)
                false
            }
        }
        // Recursion walks the whole subtree as it exists now; views added later get no listener
        // unless setupUI is called on them.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupUI(innerView)
            }
        }
    }


    fun showTitleBar(titleText: String) {
        titleBar.visibility = View.VISIBLE
        titleView.text = titleText
        backIv.setOnClickListener { finish() }
    }

    fun showTitleBar(titleText: String, intent: Intent) {
        titleBar.visibility = View.VISIBLE
        titleView.text = titleText
        backIv.setOnClickListener { finish() }
    }

    /**
     * The screen layout is inflated into fl_container inside activity_base, so every subclass gets
     * the title bar above its own content.
     */
    override fun setContentView(layoutResID: Int) {
        //标题栏根据xml配置加载
        var parentView = View.inflate(this, R.layout.activity_base, null)
        titleBar = parentView.findViewById(R.id.rl_title_bar)
        backIv = parentView.findViewById(R.id.iv_back)
        titleView = parentView.findViewById(R.id.tv_title)
        moreTv = parentView.findViewById(R.id.tv_more)
        var content = parentView.findViewById<FrameLayout>(R.id.fl_container)
        // The inflated layout has no parent, so its root layout params are replaced with these
        // MATCH_PARENT ones.
        var params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        content.addView(View.inflate(this, layoutResID, null), params)
        super.setContentView(parentView)
    }

    /**
     * activeNetwork needs API 23, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Returns false when there is no active network or it has no capabilities; the INTERNET
        // capability does not mean connectivity was validated.
        val network = connectivityManager.activeNetwork ?:  return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    open fun observe(activity: BaseActivity, viewMode: BaseViewMode) {
        // Each status goes to the matching open hook on the activity passed in, which may be a
        // different instance than this one.
        viewMode.statusData.observe(activity) { status ->
            when (status) {
                is HttpStatus.Loading -> activity.httpLoading(status)
                is HttpStatus.Success -> activity.httpSuccess(status)
                is HttpStatus.Failure -> activity.httpFailure(status)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces portrait for every subclass.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        StatusBarUtils.with(this).init()
        val mmkv: MMKV = MMKV.defaultMMKV()
        // The stored flag defaults to false, so the window is FLAG_SECURE, blocking screenshots,
        // unless screenshotFlag was saved as true.
        val screenshotAllowed: Boolean = mmkv.decodeBool("screenshotFlag", false)
        if (screenshotAllowed) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is CoroutineScope.cancel on this scope, which cancels every coroutine launched on
        // the activity.
        cancel()
    }


    /**
     * Default hooks do nothing; subclasses override only the statuses they care about.
     */
    open fun httpLoading(httpStatus: HttpStatus.Loading) {}
    open fun httpSuccess(httpStatus: HttpStatus.Success) {
    }

    open fun httpFailure(httpStatus: HttpStatus.Failure) {
    }



    /**
     * 显示等待框
     * @param str 提示信息
     */
    fun showLoading(str: String, context: Context) {
        var msgTip = str
        // An empty message falls back to the built-in Chinese "in progress" text.
        if (TextUtils.isEmpty(str)) {
            msgTip = "进行中..."
        }

        if (null == baseLoading) {
            baseLoading = RxDialogShapeLoading(context)
        }
        baseLoading?.setMessage(msgTip)

        // Showing only when hidden lets repeated calls update the message without showing the
        // dialog again.
        if (null != baseLoading && !baseLoading!!.isShowing) {
            baseLoading?.show()
        }
    }

    /**
     * 隐藏等待框
     */
    fun hideLoading() {
        if (null != baseLoading && baseLoading!!.isShowing) {
            // cancel() closes the dialog, but the instance is kept so the next showLoading reuses
            // it.
            baseLoading?.cancel()
        }
    }

    /**
     * Makes the right-hand title-bar text visible; updateMoreBar later changes only its text.
     */
    fun setMoreBar(moreInfo: String, listener:View.OnClickListener){
        moreTv.visibility = View.VISIBLE
        moreTv.text = moreInfo
        moreTv.setOnClickListener(listener)
    }

    fun updateMoreBar(moreInfo: String){
        moreTv.text = moreInfo
    }

    fun setupEdgeToEdge() {
        // Content then draws behind the system bars, so layouts must handle insets themselves; the
        // light-appearance flags request dark bar icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        controller.isAppearanceLightNavigationBars = true
    }


    /**
     * ActivityStart and ActivityStop come from the lifecycle, and the other values come from the
     * broadcast callbacks below.
     */
    enum class Event {
        ServiceRecreated,
        ActivityStart,
        ActivityStop,
        ClashStop,
        ClashStart,
        ProfileLoaded,
        ProfileChanged,
        ProfileUpdateCompleted,
        ProfileUpdateFailed
    }

    sealed class RequestTunnel {
        object ReloadAll : RequestTunnel()
        data class Reload(val index: Int) : RequestTunnel()
        data class Select(val index: Int, val name: String) : RequestTunnel()
        data class UrlTest(val index: Int) : RequestTunnel()
        data class PatchMode(val mode: TunnelState.Mode?) : RequestTunnel()
        object ReLaunch : RequestTunnel()
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onStart() {
        super.onStart()
        // Observing only between onStart and onStop means broadcasts sent while the activity is
        // stopped are not turned into events.
        Remote.broadcasts.addObserver(this)
        events.trySend(Event.ActivityStart)
    }

    override fun onStop() {
        super.onStop()
        Remote.broadcasts.removeObserver(this)
        events.trySend(Event.ActivityStop)
    }

    override fun onProfileChanged() {
        events.trySend(Event.ProfileChanged)
    }

    /**
     * The uuid and failure reason are dropped; only the event kind reaches the channel.
     */
    override fun onProfileUpdateCompleted(uuid: UUID?) {
        events.trySend(Event.ProfileUpdateCompleted)
    }

    override fun onProfileUpdateFailed(uuid: UUID?, reason: String?) {
        events.trySend(Event.ProfileUpdateFailed)
    }

    override fun onProfileLoaded() {
        events.trySend(Event.ProfileLoaded)
    }

    override fun onServiceRecreated() {
        events.trySend(Event.ServiceRecreated)
    }

    override fun onStarted() {
        events.trySend(Event.ClashStart)
    }

    override fun onStopped(cause: String?) {
        events.trySend(Event.ClashStop)
    }

    /**  收起键盘  */
    open fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        activity.currentFocus?.let {
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    fun selectServer(){
        val mmkv: MMKV = MMKV.defaultMMKV()
        val routerHosts = mmkv.decodeStringSet("router_host", HashSet())
    }

    // 切换服务器
    @Synchronized
    fun switchServer(): Boolean {
        // Moves to the next backup host and removes the hosts it passes from router_host. Example:
        // current_host A, set iteration A, B, C. A is removed, then B is chosen: old_current_host
        // becomes A, current_host becomes B, and router_host is saved as {C}. If the set holds
        // only A, A is removed, router_host is saved empty, current_host stays A and false is
        // returned. The @Synchronized lock is this activity instance.
        val mmkv: MMKV = MMKV.defaultMMKV()
        var routerHost = mmkv.decodeString("current_host", "https://main.service.example")
        val routerHosts = mmkv.decodeStringSet("router_host", HashSet())
        var switched = false
        // The default set is non-null, so the final return false runs only if decoding still
        // yields null.
        routerHosts?.let {
            if (it.isEmpty()) {
                Log.d(Conf.TAG, "routerHost isEmpty")
                return false
            }
            Log.d(Conf.TAG, "routerHost not empty")
            val iterator = it.iterator()
            // Removals change this decoded copy of the set; it is saved back below.
            while (iterator.hasNext()) {
                val next = iterator.next()
                Log.e("Data", "遍历备用的url:" + next)
                if(next == routerHost){
                    iterator.remove()
                }else{
                    Log.e("Retry", "切换到新url:" + next)
                    mmkv.encode("old_current_host", routerHost)
                    routerHost = next
                    iterator.remove()
                    switched = true
                    break
                }
            }

            // Each passed host is saved back as removed, so repeated calls use up the backup list.
            mmkv.encode("router_host", it)
            mmkv.encode("current_host", routerHost)
            return switched
        }
        return false
    }

    @Synchronized
    fun switchToUntriedServer(): Boolean {
        // Unlike switchServer, this keeps router_host intact and records visited hosts in the
        // tried set. Example: router_host {A, B, C}, current A, tried empty. A is marked tried and
        // B is chosen, so tried becomes {A, B}. On the next call, A is skipped, B is marked, and C
        // is chosen. On the call after that, tried has 3 entries against 3 hosts, so it returns
        // false. This method never clears the tried set.
        val mmkv: MMKV = MMKV.defaultMMKV()
        var routerHost = mmkv.decodeString("current_host", "https://main.service.example")
        val routerHosts = mmkv.decodeStringSet("router_host", HashSet())
        var triedHosts = mmkv.decodeStringSet("MMKV_KEY_Switch_Finsh_Set", HashSet())
        var switched = false
        routerHosts?.let {
            if (it.isEmpty()) {
                Log.d(Conf.TAG, "routerHost isEmpty")
                return false
            }
            com.pelvarel.vpn.common.log.Log.d("triedHosts.size==>${triedHosts?.size!!} , routerHost.size==>${routerHosts.size}")
            // Once every host is recorded as tried, no switch is attempted.
            if(triedHosts?.size!! >= routerHosts.size){
                return false
            }
            Log.d(Conf.TAG, "routerHost not empty")
            // The current host is marked tried only when the loop reaches it, and which host is
            // picked depends on the set's iteration order.
            for (next in routerHosts) {
                if(next == routerHost){
                    triedHosts?.add(next)
                    mmkv.encode("MMKV_KEY_Switch_Finsh_Set", triedHosts)
                }else{
                    if(triedHosts?.contains(next) == true){
                        continue
                    }
                    Log.e("Retry", "切换到新url:" + next)
                    triedHosts?.add(next)
                    mmkv.encode("MMKV_KEY_Switch_Finsh_Set", triedHosts)
                    routerHost = next
                    switched = true
                    break
                }
            }

            // current_host is rewritten even when nothing switched, keeping its old value.
            mmkv.encode("current_host", routerHost)
            return switched
        }
        return false
    }
}
