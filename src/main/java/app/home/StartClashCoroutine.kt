package app.home

import android.app.Activity.RESULT_OK
import androidx.activity.result.ActivityResultContracts
import com.pelvarel.vpn.common.log.Log
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.conf.Conf
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.util.startClashService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * @Description :开启coroutine
 */
internal suspend fun HomeFragment.startClash(isFastState: Boolean) {
    // With no binder this returns before hideLoading, so loading is not hidden on this path.
    val profileBinder = UIMainActivity.profileBinder ?: return
    profileBinder.run {
        if (queryActive() == null) {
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
                    profileBinder.setActive(item)
                    UIMainActivity.newUuid = item.uuid.toString()

                }

            }

            delay(500)
        }
    }
    // A non-null intent means an activity must return RESULT_OK before the service can start, so
    // it is started again below.
    val screenIntent = context?.startClashService()
    try {
        startUpLoadTimer()

        if (screenIntent == null) {
            mainAtyVM.appStartupStatus()
        } else {
            val startForResult = startActivityForResult(
                ActivityResultContracts.StartActivityForResult(), screenIntent
            )
            if (startForResult.resultCode == RESULT_OK) {
                stateChanged(22, true)
                context?.startClashService()
                mainAtyVM.appStartupStatus()
            }
        }
    } catch (e: Exception) {
        stopUpLoadTimer()
        e.printStackTrace()
    }
    // Runs after success, a cancelled result or a caught exception.
    withContext(Dispatchers.Main) {
        hideLoading()
    }

}
