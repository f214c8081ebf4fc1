/*
 * Checks that Robolectric creates MainApplication from the manifest and that getApp returns it. It
 * also checks that values saved in the default MMKV survive a second MMKV.initialize, and that a
 * removed key falls back to the given default.
 */
package com.galdalio.clash.app

import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @Test
    fun startsFromTheManifestAndKeepsSettingsAcrossInstances() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, MainApplication.getApp())

        MMKV.defaultMMKV().encode("current_host", "http://127.0.0.1:1/")
        MMKV.defaultMMKV().encode("router_host", setOf("a", "b"))
        MMKV.initialize(app) // a new instance, as after a restart
        assertEquals("http://127.0.0.1:1/", MMKV.defaultMMKV().decodeString("current_host"))
        assertEquals(setOf("a", "b"), MMKV.defaultMMKV().decodeStringSet("router_host"))
        MMKV.defaultMMKV().removeValueForKey("current_host")
        assertEquals("none", MMKV.defaultMMKV().decodeString("current_host", "none"))
    }
}
