/*
 * Starts the Clash service from the home screen as a suspending HomeFragment extension. If no
 * profile is active, it activates the one named by the saved config, or else the last one listed,
 * and records its uuid. It then starts the service; when that returns an intent, the intent is run
 * for a result and the service is started again only on RESULT_OK. A failure other than
 * cancellation stops the upload timer and resets the state to stopped before loading is hidden.
 */
package app.home

import android.app.Activity.RESULT_OK
import androidx.activity.result.ActivityResultContracts
import com.pelvarel.vpn.common.log.Log
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.conf.Conf
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.util.startClashService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * @Description :开启coroutine
 */
internal suspend fun HomeFragment.startClash(isFastState: Boolean) {
    // With no binder there is nothing to start; the loading indicator is hidden all the same.
    val profileBinder = UIMainActivity.profileBinder ?: return withContext(Dispatchers.Main) { hideLoading() }
    profileBinder.run {
        if (queryActive() == null) {
            // Fast starts wait two seconds before the profiles are read.
            if (isFastState) delay(2000)
            Log.d("startClash: 未选择")
            val found = queryAll().firstOrNull { it.name == Conf.getClashConfName(context) }
            if (found != null) {
                Log.d("new setactive name ${found.name}")
                setActive(found)
                UIMainActivity.newUuid = found.uuid.toString()
            } else {
                // 没找到
                for (item in profileBinder.queryAll()) {
                    // Each item is made active in turn, so the last one listed stays active and
                    // its uuid is kept.
                    profileBinder.setActive(item)
                    UIMainActivity.newUuid = item.uuid.toString()

                }

            }

            delay(500)
        }
    }
    val screenIntent = context?.startClashService()
    try {
        startUpLoadTimer()

        // With no intent returned, startup status is refreshed at once; otherwise the intent's
        // result is awaited first.
        if (screenIntent == null) {
            mainAtyVM.appStartupStatus()
        } else {
            val startForResult = startActivityForResult(
                ActivityResultContracts.StartActivityForResult(), screenIntent
            )
            if (startForResult.resultCode == RESULT_OK) {
                stateChanged(HomeFragment.Clash_Starting, true)
                context?.startClashService()
                mainAtyVM.appStartupStatus()
            }
        }
    } catch (e: Exception) {
        stopUpLoadTimer()
        e.printStackTrace()
        // Cancellation is rethrown so the coroutine still ends cancelled, which skips the state
        // reset and hideLoading.
        if (e is CancellationException) throw e
        // The start failed: the screen goes back to stopped.
        withContext(Dispatchers.Main) { stateChanged(HomeFragment.Clash_Stop, false) }
    }
    // Runs after success, a cancelled result or a caught failure.
    withContext(Dispatchers.Main) {
        hideLoading()
    }

}
