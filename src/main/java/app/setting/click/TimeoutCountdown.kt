package app.setting.click

import com.pelvarel.vpn.common.log.Log
import com.galdalio.clash.fragment.setting.SettingFragment
import kotlinx.coroutines.delay

class TimeoutCountdown(private val owner: SettingFragment) {
    // Decrements the counter once per second and reports an error once it runs out.
    suspend fun run() {
        val total = 5
        // Always five ticks; errInit repeats each tick at or below zero, e.g. countdown 3 calls it
        // on ticks 3, 4, 5.
        for (index in 0 until total) {
            owner.countdown = owner.countdown - 1
            Log.d("GetNodeTimeOutNum==>" + owner.countdown)
            delay(1000)
            if (owner.countdown <= 0) {
                owner.errInit()
            }
        }
    }
}
