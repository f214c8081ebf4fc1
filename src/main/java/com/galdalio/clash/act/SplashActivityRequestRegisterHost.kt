package com.galdalio.clash.act

import android.content.Intent
import android.net.Uri
import com.galdalio.clash.listener.AsyncBodyCallback
import com.tencent.mmkv.MMKV

/**
 * Answer of the register-page lookup behind the splash screen's register button: the page's
 * address is kept (MMKV register_host, and registerPageUrl for the next tap) and opened in the browser.
 * When the lookup fails, the address saved last time ([host]) is opened instead.
 */
class SplashActivityRequestRegisterHost(private val activity: SplashActivity, private val host: String?) : AsyncBodyCallback {

    override suspend fun suc(str: String) {
        MMKV.defaultMMKV().encode("register_host", str)
        open(str)
    }

    override fun err() {
        if (!host.isNullOrEmpty()) open(host)
    }

    private fun open(url: String) {
        activity.runOnUiThread {
            activity.registerPageUrl = url
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
