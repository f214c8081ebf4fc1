package com.galdalio.clash

import android.app.Activity
import android.app.Dialog
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.galdalio.clash.util.AESUtil
import com.tencent.mmkv.MMKV
import server.BackendServer
import java.time.Duration

/**
 * Starts the app as Android would: MainApplication from the manifest, then the LAUNCHER activity,
 * lets the main looper run the app's own flow for a while and prints what the screen shows.
 * The app is signed with a test certificate, as an installed APK is, and its backend is the
 * stand-in server on a loopback port, which the setting current_host points the app at.
 * Not matched by surefire's default includes; run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        println("=== ${app.packageName} (application ${app.javaClass.name}) ===")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("clash stand-in signing certificate".toByteArray()))
        val server = BackendServer.start(AESUtil.getSingInfo(app, app.packageName, "SHA256")!![0]!!)
        MMKV.defaultMMKV().encode("current_host", server.url)
        println("=== backend stand-in at ${server.url}")
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: return
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        Robolectric.buildActivity(cls, intent).setup()
        val seconds = System.getProperty("run.seconds", "20").toLong()
        repeat(seconds.toInt() * 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(200)
        }
        val top = shadowOf(app).nextStartedActivity
        println("=== last started: ${top?.component?.className ?: "-"}")
        for (a in listOfNotNull(currentActivity())) dump(a.window.decorView, 0, "screen ${a.javaClass.name}")
        ShadowDialog.getShownDialogs().filter(Dialog::isShowing).forEach { dump(it.window!!.decorView, 0, "dialog") }
        ShadowToast.getTextOfLatestToast()?.let { println("toast: \"$it\"") }
    }

    private fun currentActivity(): Activity? = runCatching {
        val thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null)
        val records = thread.javaClass.getDeclaredField("mActivities").apply { isAccessible = true }.get(thread) as Map<*, *>
        records.values.mapNotNull { r ->
            val f = r!!.javaClass.getDeclaredField("activity").apply { isAccessible = true }
            val p = r.javaClass.getDeclaredField("paused").apply { isAccessible = true }
            (f.get(r) as Activity?)?.takeIf { !it.isFinishing && !(p.get(r) as Boolean) }
        }.lastOrNull()
    }.getOrNull()

    private fun dump(v: View, depth: Int, title: String? = null) {
        if (title != null) println("--- $title")
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
