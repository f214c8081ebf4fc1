package app.domain

import com.pelvarel.vpn.common.log.Log
import com.galdalio.clash.base.BaseViewMode
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun <T> CoroutineScope.LaunchRequestJobTask(
    viewMode: BaseViewMode,
    reqType: HttpReqType,
    callback: suspend () -> T
) {
    try {
        // launch returns at once, so this try sees only startup errors, not those thrown inside
        // callback.
        val task = launch {
            LoadingStatusTask2(viewMode, reqType, callback)
        }
        Log.i("请求结果：$task")
        viewMode.statusData.setValue(HttpStatus.Success(reqType, task))
    } catch (e: Exception) {
        Log.e("网络请求异常", e)
    }
}
