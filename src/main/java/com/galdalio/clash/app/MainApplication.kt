/*
 * Sets up the process at start: it keeps the Application instance in the companion, starts MMKV
 * storage and the VPN library's global state, and registers the remote broadcast receivers. The
 * companion also holds process-wide values that other classes read and write, such as the API key
 * pair, the device OAID and the signed-in user. initUtil has to run after onCreate, because it
 * needs app.
 */
package com.galdalio.clash.app

import android.app.Application
import com.galdalio.clash.entity.UserData
import com.galdalio.clash.remote.Remote
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.pelvarel.vpn.common.Global
import com.tencent.mmkv.MMKV

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        MMKV.initialize(this)
        Global.init(this)
        Remote.broadcasts.register(this)
    }

    companion object {
        @JvmField
        var app: MainApplication? = null

        // API AES key and IV, filled at start from IClashManager.getSS1/getSS2
        @JvmField
        var KEY2: String = ""

        @JvmField
        var IV2: String = ""

        @JvmField
        var OAID: String = ""

        // the host the last host switch started from
        @JvmField
        var preSwitchHost: String = ""

        // the signed-in user, as the last check login returned it
        @JvmField
        var userInfo: UserData? = null

        private var utilsReady = false

        @JvmStatic
        fun getApp(): MainApplication? = app

        @JvmStatic
        fun getOAID(): String = OAID

        @JvmStatic
        fun setKEY2(key: String) {
            KEY2 = key
        }

        @JvmStatic
        fun setIV2(iv: String) {
            IV2 = iv
        }

        @JvmStatic
        fun setUserInfo(data: UserData?) {
            userInfo = data
        }

        @JvmStatic
        fun initUtil() {
            // Before onCreate has run, this returns without setting utilsReady, so a later call
            // still does the setup. After that, repeated calls do nothing.
            val application = app ?: return
            if (utilsReady) return
            utilsReady = true
            Logger.addLogAdapter(AndroidLogAdapter())
            DeviceIdentifier.register(application)
            OAID = DeviceIdentifier.getOAID(application)
        }
    }
}
