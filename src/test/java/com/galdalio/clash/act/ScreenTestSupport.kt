package com.galdalio.clash.act

import android.app.Activity
import android.app.Application
import android.net.VpnService
import android.os.Bundle
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.rules.ExternalResource
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.galdalio.clash.app.MainApplication
import com.pelvarel.vpn.service.ClashManager
import com.pelvarel.vpn.service.ClashVpnService
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.isActive
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService
import server.Account
import server.BackendServer

/** Runs the main looper until [done] holds; fails after [tries] rounds of 25 ms. */
internal fun waitFor(what: String, tries: Int = 200, done: () -> Boolean) {
    repeat(tries) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(25)
    }
    fail("timed out waiting for $what")
}

/**
 * Starts [server], points the app at it and signs in a new account [name] as the splash and login
 * screens leave it: with the keys the core gives for the server's signature.
 */
internal fun signedIn(server: BackendServer, name: String): Account {
    ClashManager(RuntimeEnvironment.getApplication()).let {
        MainApplication.KEY2 = it.getSS1(server.signature)
        MainApplication.IV2 = it.getSS2(server.signature)
    }
    val mmkv = MMKV.defaultMMKV()
    mmkv.encode("current_host", server.start())
    val account = server.accounts.register(name, "secret1", null, null).account!!
    mmkv.encode("remember_username", account.name)
    mmkv.encode("ph_token", server.accounts.login(account.name, "secret1").account!!.phToken)
    mmkv.encode("user_id", account.userId)
    return account
}

/**
 * The user agrees to the VPN consent screen [activity] opened; the service the app then starts is
 * created once the server has answered the app's startup report. Screens a test opened before stay
 * on the started list, so the wait is for the consent intent itself.
 */
internal fun agreeAndStartVpn(activity: Activity): ServiceController<ClashVpnService> {
    val consent = VpnService.prepare(activity)!!
    waitFor("consent screen") { shadowOf(activity).peekNextStartedActivityForResult()?.intent?.filterEquals(consent) == true }
    ShadowVpnService.setPrepareResult(null)
    shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
    val app = RuntimeEnvironment.getApplication()
    waitFor("service start") { shadowOf(app).peekNextStartedService() != null }
    val start = shadowOf(app).nextStartedService
    assertEquals(ClashVpnService::class.java.name, start.component!!.className)
    waitFor("startup report answered") { MMKV.defaultMMKV().decodeInt("connectId", -1) > 0 }
    return Robolectric.buildService(ClashVpnService::class.java, start).create().startCommand(0, 1).also { vpnServices.add(it) }
}

private val vpnServices = ArrayList<ServiceController<ClashVpnService>>()

/**
 * Ends what a test started as the system ends an app's task, so that none of it reaches into the
 * next test: the VPN services [agreeAndStartVpn] started are destroyed, then every activity still
 * up, and the main looper runs what each of those steps posts.
 */
class AppSession : ExternalResource() {
    private val created = ArrayList<Activity>()
    private val started = HashSet<Activity>()
    private val resumed = HashSet<Activity>()
    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { created.add(activity) }
        override fun onActivityStarted(activity: Activity) { started.add(activity) }
        override fun onActivityResumed(activity: Activity) { resumed.add(activity) }
        override fun onActivityPaused(activity: Activity) { resumed.remove(activity) }
        override fun onActivityStopped(activity: Activity) { started.remove(activity) }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) { created.remove(activity) }
    }

    override fun before() = RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(callbacks)

    override fun after() {
        val looper = shadowOf(Looper.getMainLooper())
        vpnServices.onEach { if (it.get().isActive) it.destroy() }.clear()
        looper.idle()
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        for (activity in created.reversed()) {
            if (activity in resumed) instrumentation.callActivityOnPause(activity)
            if (activity in started) instrumentation.callActivityOnStop(activity)
            instrumentation.callActivityOnDestroy(activity)
            looper.idle()
        }
    }
}
