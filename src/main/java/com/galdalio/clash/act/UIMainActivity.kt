package com.galdalio.clash.act

import android.os.Bundle
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.pelvarel.vpn.service.remote.IClashManager
import com.pelvarel.vpn.service.remote.IProfileManager
import com.tencent.mmkv.MMKV

/**
 * The main screen, reached once the session is restored and no update blocks the way. Its
 * companion holds the state other screens share.
 */
class UIMainActivity : BaseActivity() {

    companion object {
        /** The Clash core's manager (proxy groups, health checks) while the screen is up. */
        @JvmStatic
        var clashBinder: IClashManager? = null

        /** The profile manager (subscription profiles) while the screen is up. */
        @JvmStatic
        var profileBinder: IProfileManager? = null

        /** The subscription URL of the signed-in user. */
        @JvmStatic
        var subUrl: String? = null

        /** VPN state: 11 started, 22 starting, 33 stopped. */
        @JvmStatic
        var clashState: Int = 33

        /** UUID of the active profile. */
        @JvmStatic
        var newUuid: String? = null

        /** Global (true) or rule-based proxy mode. */
        @JvmStatic
        var newMainActGlo: Boolean = false

        private var subed = false

        /** Whether the subscription has been loaded into a profile. */
        @JvmStatic
        fun setSubed(value: Boolean) {
            subed = value
        }

        /** A member whose time has not run out, as the last check login reported. */
        @JvmStatic
        fun isVip(): Boolean = !MMKV.defaultMMKV().decodeBool("expired", true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_ui_main)
    }
}
