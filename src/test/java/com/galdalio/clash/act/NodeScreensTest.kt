/*
 * Runs the node list, group, connection-mode and app-picker screens against a BackendServer and
 * the VPN layer in-process, with ShadowVpnBuilder standing in for the system VPN builder.
 * mainScreen opens the main activity, waits until the account's subscription is the imported
 * active profile, then adds an hour on the server and taps refresh until the stored expiry
 * matches. Screens are then opened from the intents the main screen started, and their results are
 * fed back through receiveResult. Several tests change static fields on UIMainActivity or
 * HomeFragment, and each resets them afterwards. awaitRows and awaitChildren idle the main looper
 * and lay out a list until rows appear.
 */
package com.galdalio.clash.act

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.galdalio.clash.R
import com.galdalio.clash.conf.Conf
import com.galdalio.clash.entity.ClashNodeBean
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.listener.AsyncCallBackListener
import com.galdalio.clash.vm.MainAtyVM
import com.galdalio.clash.view.adapter.NodeListAdapter
import com.galdalio.clash.view.adapter.NodeTzListAdapter
import com.pelvarel.vpn.common.constants.Intents
import com.pelvarel.vpn.core.Clash
import com.pelvarel.vpn.core.model.ProxySort
import com.pelvarel.vpn.service.ClashManager
import com.pelvarel.vpn.service.ProfileManager
import com.pelvarel.vpn.service.ShadowVpnBuilder
import com.pelvarel.vpn.service.model.AccessControlMode
import com.pelvarel.vpn.service.remote.IClashManager
import com.pelvarel.vpn.service.store.ServiceStore
import com.tencent.mmkv.MMKV
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.Account
import server.BackendServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Base64

/**
 * The node and connection-mode screens against the VPN layer in-process and the backend stand-in,
 * which serves the account's Clash subscription (group "Proxy": Auto and three loopback nodes).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class NodeScreensTest {
    @get:Rule
    val session = AppSession()

    /**
     * The Robolectric application, used for ProfileManager, ServiceStore, the receiver and the
     * package manager.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer
    private lateinit var account: Account
    private lateinit var subUrl: String

    @Before
    fun setUp() {
        // A new server for each test, so accounts and plans never carry over between tests.
        backend = BackendServer("nodes-test")
        account = signedIn(backend, "nodes@example.org")
        // HomeFragment.clashRunning is static, so it is cleared to keep a state left by an earlier
        // test from reaching this one.
        HomeFragment.clashRunning = false
        // The subscription URL the app is expected to import: the server URL, the SUBSCRIBE path
        // and the account's vpnToken.
        subUrl = "${backend.url}${BackendServer.SUBSCRIBE}?token=${account.vpnToken}"
    }

    @After
    fun tearDown() {
        backend.stop()
        // Clears the static binder, which otherwise outlives the activity that set it.
        UIMainActivity.profileBinder = null
    }

    /** The main screen once the start imported the subscription and the refresh icon fetched the time given after it. */
    private fun mainScreen(): UIMainActivity {
        val main = Robolectric.buildActivity(UIMainActivity::class.java).setup().get()
        waitFor("subscription imported", 600) {
            // Both conditions are needed: the static subUrl must be this account's, and the active
            // profile must report imported.
            UIMainActivity.subUrl == subUrl && runBlocking { ProfileManager(app).queryActive() }?.imported == true }
        // Adds one hour (3,600,000 ms) on the server before the refresh tap. The stored expiry can
        // only match the new expireAt if the refresh really fetched it.
        backend.accounts.addTime(account, 3_600_000L)
        main.findViewById<View>(R.id.refresh_expire_iv).performClick()
        waitFor("expiry date") { MMKV.defaultMMKV().decodeLong("vpn_valid_period") == account.expireAt }
        return main
    }

    /** Runs the main looper until the list shows rows (the fetch runs on IO threads). */
    private fun awaitRows(list: RecyclerView): List<String> {
        // Allows 20 seconds in all. Each round idles the main looper so that results posted from
        // IO threads get applied, then lays the list out at 1080x1920 so that rows get created,
        // then sleeps 100 ms before trying again.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            if (list.childCount > 0) return rowTexts(list)
            Thread.sleep(100)
        }
        // Fails the test if no row appeared before the deadline.
        throw AssertionError("no rows shown")
    }

    /**
     * Reads the node name of each laid-out child, so it returns only the rows that fit on the
     * 1920-pixel-high list.
     */
    private fun rowTexts(list: RecyclerView) = (0 until list.childCount).map { i ->
        (list.getChildAt(i) as ViewGroup).let { row ->
            (row.findViewById<TextView>(R.id.node_list_item_tv_node_name)).text.toString()
        }
    }

    @Test
    fun nodeListShowsTheSubscriptionsNodesAndTheHomeRowTheTappedOne() {
        val main = mainScreen()
        main.findViewById<View>(R.id.llLine).performClick()
        // The node list is started for result. The same intent builds NodeGroupActivity and is
        // later passed back with the result.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(NodeGroupActivity::class.java, request).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_node_list)

        // The Auto entry followed by the subscription's three loopback nodes, in subscription
        // order.
        assertEquals(listOf("Auto", "本地节点 01", "本地节点 02", "本地节点 03"), awaitRows(list))
        val profile = runBlocking { ProfileManager(app).queryActive() }!!
        assertEquals(Conf.getClashConfName(app), profile.name)
        assertEquals(subUrl, profile.source)
        // The node list saves the node names to MMKV under NODE_All_ITEM_NAME_KEY.
        assertTrue(MMKV.defaultMMKV().decodeString("NODE_All_ITEM_NAME_KEY", "")!!.contains("本地节点 02"))

        // Row 2 is "本地节点 02": row 0 is Auto and row 1 is node 01.
        list.getChildAt(2).performClick()
        assertEquals("本地节点 02", MMKV.defaultMMKV().decodeString("node_select_name_key"))
        val result = shadowOf(activity).resultIntent
        // A pick finishes the screen with result code 3 and the node name in select_node_name.
        assertEquals(3, shadowOf(activity).resultCode)
        assertEquals("本地节点 02", result.getStringExtra("select_node_name"))
        assertTrue(activity.isFinishing)
        // Hands that result to the main screen, which should then show the picked name in its node
        // row.
        shadowOf(main).receiveResult(request, 3, result)
        waitFor("home row") { main.findViewById<TextView>(R.id.nodeNameTv).text.toString() == "本地节点 02" }
        // the pick starts the VPN, and the running core's GLOBAL group takes it
        agreeAndStartVpn(main)
        // runCatching treats a failed query as "not yet", because the core may not be running when
        // polling starts.
        waitFor("pick in the core", 800) { runCatching { Clash.queryGroup("GLOBAL", ProxySort.Default).now }.getOrNull() == "本地节点 02" }
    }

    @Test
    fun changeNodeScreenListsTheSubscriptionGroups() {
        // nothing opens this screen: it shows the groups the node list screen kept
        val main = mainScreen()
        main.findViewById<View>(R.id.llLine).performClick()
        // Opens the node list first so the groups it keeps are already stored when
        // ChangeNodeActivity loads them.
        awaitRows(Robolectric.buildActivity(NodeGroupActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent)
            .setup().get().findViewById(R.id.rv_node_list))
        val activity = Robolectric.buildActivity(ChangeNodeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_node_list)

        // The groups screen shows "自动选择", then the "Proxy" group and the "Auto" entry from the
        // subscription.
        assertEquals(listOf("自动选择", "Proxy", "Auto"), awaitRows(list))
        assertEquals(subUrl, MMKV.defaultMMKV().decodeString("PROFILE_SUB_URL"))
    }

    @Test
    fun connectionModeSwitchesGlobalAndRule() {
        // Collects the "mode" extra of every ACTION_GLOBAL_MODE broadcast, reading false when the
        // extra is missing.
        val modes = ArrayList<Boolean>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                modes.add(intent.getBooleanExtra("mode", false))
            }
        }
        app.registerReceiver(receiver, IntentFilter(Intents.ACTION_GLOBAL_MODE), Context.RECEIVER_NOT_EXPORTED)

        val global = Robolectric.buildActivity(ConnectionModeActivity::class.java).setup().get()
        global.findViewById<View>(R.id.clGlobalMode).performClick()
        // Idles the main looper so the click's broadcast and state changes happen before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(MMKV.defaultMMKV().decodeBool("global_model", false))
        assertTrue(HomeFragment.isGlo)
        // Picking a mode finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(global).resultCode)
        assertTrue(global.isFinishing)

        val rule = Robolectric.buildActivity(ConnectionModeActivity::class.java).setup().get()
        // A fresh screen reads the stored global mode and shows it as selected.
        assertTrue(rule.aiGlobalMode.isSelected)
        rule.findViewById<View>(R.id.cardIntelligentModeSelect).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Uses true as the default, so reading false proves that false was actually stored.
        assertEquals(false, MMKV.defaultMMKV().decodeBool("global_model", true))
        assertEquals(false, HomeFragment.isGlo)
        // the first screen's start reports rule mode, then the two clicks
        assertEquals(listOf(false, true, true, false), modes)
        app.unregisterReceiver(receiver)
    }

    @Test
    fun appModeChosenFromTheHomeRowReachesTheVpn() {
        val main = mainScreen()
        // The home mode row starts ConnectionModeActivity for result, and that intent builds the
        // mode screen.
        main.findViewById<View>(R.id.llIntelligentMode).performClick()
        val mode = Robolectric.buildActivity(ConnectionModeActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        mode.findViewById<View>(R.id.clApplicationMode).performClick()
        // Choosing LLChoose in the popup sets three things: AcceptSelected in the service store,
        // "ChooseApp" in MMKV, and the allow_selected_apps label.
        mode.applicationModePopup!!.contentView.findViewById<View>(R.id.LLChoose).performClick()
        assertEquals(AccessControlMode.AcceptSelected, ServiceStore(app).accessControlMode)
        assertEquals("ChooseApp", MMKV.defaultMMKV().decodeString("ApplicationMode"))
        assertEquals(app.getString(R.string.allow_selected_apps), mode.tbApplicationMode.text.toString())

        val pm = shadowOf(app.packageManager)
        val pkg = "org.example.browser"
        // Installs one app that has a launcher activity, so the app picker has exactly one new
        // package to list.
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; name = "Browser" }
        })
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply {
                activityInfo = ActivityInfo().apply {
                    packageName = pkg; name = "$pkg.Main"; processName = pkg
                    applicationInfo = ApplicationInfo().apply { packageName = pkg }
                }
            })
        // leaving the screen and coming back reloads the list in place of the old one
        mode.findViewById<View>(R.id.clAccessControlApplication).performClick()
        // The picker is built from the intent the mode screen started.
        val picker = Robolectric.buildActivity(InstallApplicationActivity::class.java, shadowOf(mode).nextStartedActivity).setup().pause().resume().get()
        val rows = picker.findViewById<RecyclerView>(R.id.RvIcon)
        awaitChildren(rows)
        // Exactly one entry for the package, so the list loaded on resume replaced the first one
        // instead of being added to it.
        assertEquals(1, picker.adapter.getAppInfoList().count { it.packageName == pkg })
        // Picks the laid-out row that has a name and whose adapter position maps to the installed
        // package.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.TVAppInfoTxt).text.isNotEmpty() && picker.adapter.getAppInfoList()[rows.getChildAdapterPosition(it)].packageName == pkg }
        // Ticking the row stores the package in the service store's packages and
        // accessControlPackages, and in MMKV.
        row.findViewById<View>(R.id.clBox).performClick()
        assertEquals(setOf(pkg), ServiceStore(app).packages)
        assertEquals(setOf(pkg), ServiceStore(app).accessControlPackages)
        assertEquals(setOf(pkg), MMKV.defaultMMKV().decodeStringSet("APP_SETTING_PACKAGE_INFO"))

        // Starts the VPN from the home screen once the app choice has been saved.
        main.findViewById<View>(R.id.acceleratedStartup).performClick()
        agreeAndStartVpn(main)
        waitFor("started") { HomeFragment.clashRunning }
        // Only the chosen package reaches the VPN builder's allowed list.
        assertEquals(listOf(pkg), ShadowVpnBuilder.allowed)
    }

    /**
     * Like awaitRows, but with a fixed count of 50 rounds sleeping 50 ms each, and it returns
     * nothing.
     */
    private fun awaitChildren(list: RecyclerView) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            if (list.childCount > 0) return
            Thread.sleep(50)
        }
        throw AssertionError("no rows shown")
    }

    @Test
    fun nodeChoiceScreenEndsItsWaitWhenTheSubscriptionIsRefused() {
        // an unknown token: the stand-in answers 403; with no other source the screen says so
        UIMainActivity.subUrl = "${backend.url}${BackendServer.SUBSCRIBE}?token=unknown"
        // With the token refused, the screen has no other source to try and must show its
        // MaterialDialog.
        Robolectric.buildActivity(BeforeNodeChooseActivity::class.java).setup()
        waitFor("no-more-sources dialog", 400) { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        // Resets the static subUrl that this test set.
        UIMainActivity.subUrl = null
    }

    @Test
    fun subscriptionFetchesTellTheListenerOfEachFailure() {
        // A second HTTP server on loopback. Port 0 lets the system choose a free port.
        val other = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // A one-proxy YAML body served by both paths below.
        val nodes = "proxies:\n  - {name: a, type: ss, server: 127.0.0.1, port: 1, cipher: aes-128-gcm, password: p}\n"
        // /fraction sends a fractional upload value in the subscription-userinfo header, and
        // /encoded sends the body Base64-encoded. The fetches are expected to report an error for
        // both.
        mapOf("/fraction" to ("upload=1.5; total=0" to nodes), "/encoded" to ("total=0" to Base64.getEncoder().encodeToString(nodes.toByteArray())))
            .forEach { (path, answer) -> other.createContext(path) { ex ->
                ex.responseHeaders.add("subscription-userinfo", answer.first)
                // A length of 0 makes HttpServer send the body with chunked encoding.
                ex.sendResponseHeaders(200, 0)
                ex.responseBody.use { it.write(answer.second.toByteArray()) }
            } }
        other.start()
        // Binds a socket and closes it at once, leaving a local port with nothing listening, so
        // the fetch fails to connect.
        val closedPort = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).run { close(); localPort }
        // The five URLs, in order: the unknown token (answered 403), the closed port, the
        // fractional header, the encoded body, and the real subscription.
        val urls = listOf("${backend.url}${BackendServer.SUBSCRIBE}?token=unknown", "http://127.0.0.1:$closedPort/sub",
            "http://127.0.0.1:${other.address.port}/fraction", "http://127.0.0.1:${other.address.port}/encoded", subUrl)
        // Each of the three view models' getNodeOther is held to the same expectations.
        val fetches = listOf<(String, AsyncCallBackListener) -> Unit>(ChangeNodeVM()::getNodeOther,
            ProxyModeAtyVM()::getNodeOther, MainAtyVM()::getNodeOther)
        try {
            for (fetch in fetches) {
                // "faild" comes from the HTTP refusal, "err" from the three broken sources, and
                // "suc 3" from the real subscription's three-entry list.
                assertEquals(listOf("faild", "err", "err", "err", "suc 3"), urls.map { url ->
                    var heard = "nothing"
                    fetch(url, object : AsyncCallBackListener {
                        override fun err(msg: String, exception: Exception?) { heard = "err" }
                        override fun faild(response: Response) { heard = "faild" }
                        override fun suc(obj: Any?) { heard = "suc ${(obj as List<*>).size}" }
                    })
                    heard
                })
            }
        } finally {
            // Stops the second server even when an assertion fails.
            other.stop(0)
        }
    }

    @Test
    fun delayRefreshWithNoProxyGroupsEndsTheSpeedTest() {
        // Delegates to a real ClashManager but reports no proxy groups. refresh must still end the
        // speed test.
        UIMainActivity.clashBinder = object : IClashManager by ClashManager(app) {
            override suspend fun queryProxyGroupNames(excludeNotSelectable: Boolean) = emptyList<String>()
        }
        val activity = Robolectric.buildActivity(ChangeNodeTzActivity::class.java).setup().get()
        // Set by hand, so that refresh is the only thing that can clear it.
        activity.speedTesting = true
        runBlocking { NodeDelayRefresher(activity).refresh() }
        assertFalse(activity.speedTesting)
        // Clears the static binder this test installed.
        UIMainActivity.clashBinder = null
    }

    @Test
    fun nodeRowsKeepTheirDelayWhenBoundAgain() {
        // One auto entry, one node with a 150 ms delay, and one with 65535.
        val nodes = listOf(ClashNodeBean("自动选择", auto = true), ClashNodeBean("节点 A", delay = 150), ClashNodeBean("节点 B", delay = 65535))
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        list.adapter = NodeListAdapter(R.layout.node_list_item_layout).apply { setList(nodes) }
        fun pings() = awaitRows(list).let { (1..2).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_ping_time).text.toString() } }
        // Rows 1 and 2 show "150ms" and "超时", so a delay of 65535 appears as the timeout label.
        assertEquals(listOf("150ms", "超时"), pings())
        // Rebinding every row must keep the same labels.
        list.adapter!!.notifyDataSetChanged()
        assertEquals(listOf("150ms", "超时"), pings())
        list.adapter = NodeTzListAdapter(R.layout.node_tz_list_item_layout).apply { setList(nodes) }
        awaitRows(list)
        // Binding the same beans in NodeTzListAdapter leaves their delays as they were, and the
        // auto entry reads 0.
        assertEquals(listOf(0, 150, 65535), nodes.map { it.delay })
    }
}
