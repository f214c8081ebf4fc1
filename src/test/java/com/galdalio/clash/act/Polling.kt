package com.galdalio.clash.act

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import com.galdalio.clash.app.MainApplication
import com.pelvarel.vpn.service.ClashManager
import com.tencent.mmkv.MMKV
import org.robolectric.RuntimeEnvironment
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
