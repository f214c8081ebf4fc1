package app.domain

import com.pelvarel.vpn.common.log.Log
import com.galdalio.clash.base.BaseViewMode
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun <T> CoroutineScope.HttpRequestAwaitTask(
    viewMode: BaseViewMode,
    reqType: HttpReqType,
    callback: suspend () -> T
) {
    try {
        val task = async {
            LoadingStatusTask(viewMode, reqType, callback).run()
        }
        // await rethrows any exception from callback, so a failure skips the Success update and
        // posts Failure instead.
        val result = task.await()
        Log.i("请求结果：$result")
        viewMode.statusData.setValue(HttpStatus.Success(reqType, result))
    } catch (e: Exception) {
        Log.e("网络请求异常", e)
        viewMode.statusData.setValue(HttpStatus.Failure(reqType, e.message))
    }
}
