/*
 * Tests the VPN service layer under Robolectric. ProfileManager fetches a Clash YAML subscription
 * from a loopback HttpServer and commits it, ClashManager queries and changes the loaded groups,
 * and ClashVpnService is started and stopped. Each test instance gets fresh managers, a listening
 * socket and the port of a closed one, which the two proxies in config point at. setUp logs the
 * node-list, started and stopped broadcasts into received and resets the session override.
 * subscribe() runs create, activate, patch and commit before the checks.
 */
package com.pelvarel.vpn.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import com.galdalio.clash.conf.Conf
import com.galdalio.clash.remote.Remote
import com.galdalio.clash.util.startClashService
import com.galdalio.clash.util.stopClashService
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.pelvarel.vpn.common.constants.Intents
import com.pelvarel.vpn.core.Clash
import com.pelvarel.vpn.core.model.ConfigurationOverride
import com.pelvarel.vpn.core.model.Proxy
import com.pelvarel.vpn.core.model.ProxySort
import com.pelvarel.vpn.core.model.TunnelState
import com.pelvarel.vpn.service.model.Profile
import com.pelvarel.vpn.service.store.ServiceStore
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowVpnService
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

/** Android's VPN system service, which Robolectric lacks: it hands out a tunnel descriptor and keeps the allowed apps. */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    @RealObject
    private lateinit var builder: VpnService.Builder

    /**
     * Records each allowed package name in the shared list instead of passing it to the system.
     */
    @Implementation
    fun addAllowedApplication(packageName: String): VpnService.Builder = builder.also { allowed.add(packageName) }

    /**
     * Returns a descriptor on a fresh temporary file opened read-write, so the service gets a
     * usable descriptor with no tunnel device behind it.
     */
    @Implementation
    fun establish(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)

    companion object {
        // Static, so it outlives a single test; the @Resetter method clears it because Robolectric
        // calls resetters between tests.
        val allowed = ArrayList<String>()

        @Resetter
        @JvmStatic
        fun reset() = allowed.clear()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class VpnLayerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val clash = ClashManager(app)
    private val profiles = ProfileManager(app)
    /**
     * Bound but never accepted from: with a backlog of 50 the system still completes TCP connects
     * to it, so the 香港 01 proxy health-checks as reachable.
     */
    private val open = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    /**
     * Binds to get a free port, then closes it; connects to 日本 01 on this port are refused, so its
     * health check gives Proxy.DELAY_TIMEOUT.
     */
    private val closedPort = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).run { close(); localPort }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val received = ArrayList<String>()

    /**
     * /sub puts 日本 01 in the url-test group; /broken names 美国 01, which no proxy defines, so
     * committing that profile fails with a message holding that name.
     */
    private fun config(groupMember: String) = """
        mode: rule
        proxies:
          - {name: 香港 01, type: ss, server: 127.0.0.1, port: ${open.localPort}, cipher: aes-128-gcm, password: p}
          - {name: 日本 01, type: trojan, server: 127.0.0.1, port: $closedPort, password: p}
        proxy-groups:
          - {name: 节点选择, type: select, proxies: [香港 01, 日本 01, DIRECT]}
          - {name: 自动选择, type: url-test, proxies: [香港 01, $groupMember]}
        rules:
          - MATCH,节点选择
    """.trimIndent()

    @Before
    fun setUp() {
        serve("/sub", config("日本 01"))
        serve("/broken", config("美国 01"))
        server.start()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                received.add(intent.action!!)
            }
        }
        val filter = IntentFilter(Intents.ACTION_NODE_LIST).apply {
            addAction(Intents.ACTION_CLASH_STARTED)
            addAction(Intents.ACTION_CLASH_STOPPED)
        }
        app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        // Starts each test with an empty session override, since
        // overrideModeSwitchesBetweenGlobalAndRule changes the mode through this same slot.
        runBlocking { clash.patchOverride(Clash.OverrideSlot.Session, ConfigurationOverride()) }
    }

    @After
    fun tearDown() {
        server.stop(0)
        open.close()
    }

    private fun serve(path: String, body: String) {
        server.createContext(path) { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path?token=t"

    // the app's own sequence (SettingFragment.applySubscription): create, activate, point at the URL, commit
    private fun subscribe(path: String): Profile = runBlocking {
        val uuid = profiles.create(Profile.Type.Url, Conf.getClashConfName(app))
        val profile = profiles.queryByUUID(uuid)!!
        profiles.setActive(profile)
        profiles.patch(profile.uuid, profile.name, url(path), 1800000L)
        profiles.commit(profile.uuid) { }
        // Idling delivers the node-list broadcast sent while subscribing before the caller reads
        // received.
        shadowOf(Looper.getMainLooper()).idle()
        profiles.queryByUUID(uuid)!!
    }

    @Test
    fun subscriptionProfileListsItsGroupsAndProxies() {
        val profile = subscribe("/sub")

        assertTrue(profile.imported && profile.active)
        // Only the node list: no service was started, so neither started nor stopped may appear.
        assertEquals(listOf(Intents.ACTION_NODE_LIST), received)
        // getNodes holds a JSON array of strings, each a JSON object for one group, hence the
        // double parse.
        val groups = JsonParser.parseString(ServiceStore(app).getNodes()).asJsonArray
            .map { Gson().fromJson(it.asString, Map::class.java) }
        assertEquals(listOf("节点选择", "自动选择"), groups.map { it["name"] })
        assertEquals(listOf("香港 01", "日本 01", "DIRECT"), groups[0]["proxies"])
        runBlocking {
            assertEquals(listOf("节点选择", "自动选择"), clash.queryProxyGroupNames(false))
            assertEquals(listOf("节点选择"), clash.queryProxyGroupNames(true))
        }
    }

    @Test
    fun brokenSubscriptionStaysPendingAndSendsNoNodes() {
        val uuid = runBlocking { profiles.create(Profile.Type.Url, "broken", url("/broken")) }
        val failure = runCatching { runBlocking { profiles.commit(uuid, null) } }.exceptionOrNull()

        assertTrue(failure!!.message!!.contains("美国 01"))
        assertFalse(runBlocking { profiles.queryByUUID(uuid) }!!.imported)
        assertTrue(received.isEmpty())
    }

    @Test
    fun selectionIsAppliedAndKeptWhenTheProfileLoadsAgain() = runBlocking {
        val profile = subscribe("/sub")

        assertTrue(clash.patchSelector("节点选择", "日本 01"))
        // A url-test group picks its own proxy, so patching it is refused.
        assertFalse(clash.patchSelector("自动选择", "日本 01"))
        assertEquals("日本 01", clash.queryProxyGroup("节点选择", ProxySort.Default).now)
        // Activating the profile again must keep the choice; ClashCore.load clears its selections,
        // so if this reloads the profile, the choice has to be applied again.
        profiles.setActive(profile)
        assertEquals("日本 01", clash.queryProxyGroup("节点选择", ProxySort.Default).now)
    }

    @Test
    fun overrideModeSwitchesBetweenGlobalAndRule() = runBlocking {
        subscribe("/sub")
        val slot = Clash.OverrideSlot.Session

        // queryOverride hands back a copy, so the mode change takes effect only once it is patched
        // back.
        val override = clash.queryOverride(slot)
        override.mode = TunnelState.Mode.Global
        clash.patchOverride(slot, override)
        assertEquals(listOf("GLOBAL", "节点选择", "自动选择"), clash.queryProxyGroupNames(false))
        // GLOBAL lists every proxy and group, so a node can be selected in it directly.
        assertTrue(clash.patchSelector("GLOBAL", "香港 01"))

        override.mode = TunnelState.Mode.Rule
        clash.patchOverride(slot, override)
        assertEquals(TunnelState.Mode.Rule, clash.queryOverride(slot).mode)
        assertEquals(listOf("节点选择", "自动选择"), clash.queryProxyGroupNames(false))
    }

    @Test
    fun healthCheckTimesReachableProxyAndTimesOutClosedPort() = runBlocking {
        subscribe("/sub")

        // Returns only after every member's connect attempt has ended, so the delays read below
        // are already stored.
        clash.healthCheck("自动选择")

        val delays = clash.queryProxyGroup("自动选择", ProxySort.Default).proxies.associate { it.name to it.delay }
        // A successful connect is clamped to between 1 and DELAY_TIMEOUT - 1 ms, so even a 0 ms
        // loopback connect reads as 1, never 0 or the timeout.
        assertTrue(delays["香港 01"]!! in 1 until Proxy.DELAY_TIMEOUT)
        assertEquals(Proxy.DELAY_TIMEOUT, delays["日本 01"])
        // url-test picks the lowest delay among live members, and only 香港 01 is live here.
        assertEquals("香港 01", clash.queryProxyGroup("自动选择", ProxySort.Default).now)
    }

    @Test
    fun startSendsStartedAndStopSendsStopped() {
        subscribe("/sub")
        received.clear()

        assertNotNull(app.startClashService()) // no VPN consent yet: the consent screen's intent
        ShadowVpnService.setPrepareResult(null) // the user agreed
        assertNull(app.startClashService())
        // The intent Robolectric recorded instead of starting the service; building the service
        // from it lets onStartCommand see what startClashService put in.
        val intent = shadowOf(app).nextStartedService
        val service = Robolectric.buildService(ClashVpnService::class.java, intent).create().startCommand(0, 1)
        // Polls up to 100 times at 50 ms, idling the main looper each round; either broadcast ends
        // the wait, so a failed start does not run the full five seconds.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (Intents.ACTION_CLASH_STARTED in received || Intents.ACTION_CLASH_STOPPED in received) break
            Thread.sleep(50)
        }
        assertEquals(listOf(Intents.ACTION_NODE_LIST, Intents.ACTION_CLASH_STARTED), received)
        assertTrue(Remote.broadcasts.clashRunning)

        app.stopClashService()
        // Robolectric only records stopService, so the service is destroyed by hand to run its
        // shutdown.
        assertEquals(ClashVpnService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Intents.ACTION_CLASH_STOPPED, received.last())
        assertFalse(Remote.broadcasts.clashRunning)
    }

    @Test
    fun startWithoutAnActiveProfileStopsWithoutAnnouncingStarted() {
        // No subscribe here, so no profile is active; the service is built with no intent.
        val service = Robolectric.buildService(ClashVpnService::class.java).create().startCommand(0, 1)
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shadowOf(service.get()).isStoppedBySelf) break
            Thread.sleep(50)
        }

        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertTrue(received.isEmpty())
        assertFalse(Remote.broadcasts.clashRunning)
    }
}
