/*
 * Signs an account in on a BackendServer, lets UIMainActivity import the account's subscription as
 * the active profile, then opens MainActivity by its class name and taps its buttons one by one.
 * After each tap the test waits for that button's effect on the VPN layer: group and mode lines
 * logged under the tag GG, the session override mode in Clash, the stored profile's expiry after
 * the server adds time, the VPN consent screen and the service start, and finally a newly active
 * profile.
 */
package com.galdalio.clash.act

import android.app.Activity
import android.content.Intent
import android.view.View
import com.galdalio.clash.R
import com.galdalio.clash.conf.Conf
import com.pelvarel.vpn.core.Clash
import com.pelvarel.vpn.core.model.TunnelState
import com.pelvarel.vpn.service.ClashVpnService
import com.pelvarel.vpn.service.ProfileManager
import com.pelvarel.vpn.service.data.ProfileDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService
import server.BackendServer

/** The profile and core panel, started by its class name after a sign-in, against the backend and core stand-ins. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val session = AppSession()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built from a plain string rather than a package signature digest.
     */
    private val server = BackendServer("panel-test")

    @After
    fun stop() = server.stop()

    @Test
    fun eachButtonDoesItsJobThroughTheVpnLayer() {
        val account = signedIn(server, "panel@example.com")
        // the main screen imports the subscription as the active profile
        Robolectric.buildActivity(UIMainActivity::class.java).setup()
        val profiles = ProfileManager(app)
        waitFor("subscription imported", 400) { runBlocking { profiles.queryActive() }?.imported == true }
        // The uuid of the imported profile, looked up again after the update tap.
        val stored = runBlocking { profiles.queryActive() }!!.uuid
        val intent = Intent().setClassName(app, MainActivity::class.java.name)
        // MainActivity is opened by an explicit class name, so the manifest must declare it for
        // the intent to resolve.
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        fun tap(id: Int, what: String, done: () -> Boolean) {
            activity.findViewById<View>(id).performClick()
            waitFor(what, 400, done)
        }
        // Searches every log entry under the tag GG for the given text.
        fun logged(text: String) = ShadowLog.getLogsForTag("GG").any { it.msg.contains(text) }
        waitFor("stored profile active and fetched", 400) { logged("fetch: Verifying") }

        tap(R.id.query_node, "groups") { logged("group: Proxy ==> [Auto, ") }
        fun mode() = Clash.queryOverride(Clash.OverrideSlot.Session).mode
        tap(R.id.setmode_globa, "global") { mode() == TunnelState.Mode.Global }
        tap(R.id.query_mode, "global shown") { logged("mode: Global") }
        tap(R.id.setmode_auto, "rule") { mode() == TunnelState.Mode.Rule }
        tap(R.id.query_mode, "rule shown") { logged("mode: Rule") }

        server.accounts.addTime(account, 60_000L)
        val imported = ProfileDatabase.of(app).openImportedDao()
        // account.expireAt is in milliseconds and the profile's expire in seconds, hence the
        // division by 1000 after the server has added 60_000 ms.
        tap(R.id.update_but, "update") { runBlocking { imported.queryByUUID(stored) }!!.expire == account.expireAt / 1000 }

        tap(R.id.start_v, "consent screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // With a null prepare result the VPN counts as already consented; the consent intent's
        // result is then delivered as RESULT_OK, as if the user had agreed.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        waitFor("service start") { shadowOf(app).peekNextStartedService() != null }
        assertEquals(ClashVpnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        // create_url has to make the profile named by Conf.getClashConfName the active one.
        tap(R.id.create_url, "new profile active") { runBlocking { profiles.queryActive() }?.name == Conf.getClashConfName(app) }
    }
}
