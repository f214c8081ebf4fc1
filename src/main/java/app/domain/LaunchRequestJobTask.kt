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
    // launch returns at once, so the result and any error thrown inside callback are handled
    // inside it.
    launch {
        try {
            val result = RunWithLoadingStatus(viewMode, reqType, callback)
            Log.i("请求结果：$result")
            viewMode.statusData.setValue(HttpStatus.Success(reqType, result))
        } catch (e: Exception) {
            Log.e("网络请求异常", e)
            viewMode.statusData.setValue(HttpStatus.Failure(reqType, e.message))
        }
    }
}
