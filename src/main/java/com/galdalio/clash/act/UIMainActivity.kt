package com.galdalio.clash.act

import android.os.Bundle
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.tencent.mmkv.MMKV

/**
 * The main screen, reached once the session is restored and no update blocks the way. Its
 * companion holds the state other screens share.
 */
class UIMainActivity : BaseActivity() {

    companion object {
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
