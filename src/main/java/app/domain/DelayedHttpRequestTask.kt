/*
 * Posts Loading for reqType to viewMode.statusData, waits delayTime, then runs callback in a child
 * coroutine and posts its result as Success or any exception's message as Failure.
 */
package app.domain

import com.pelvarel.vpn.common.log.Log
import com.galdalio.clash.base.BaseViewMode
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

suspend fun <T> CoroutineScope.DelayedHttpRequestTask(
    viewMode: BaseViewMode,
    reqType: HttpReqType,
    delayTime: Long,
    callback: suspend () -> T
) {
    try {
        viewMode.statusData.setValue(HttpStatus.Loading(reqType))
        // Loading is set before this pause, so it stays posted for the whole delayTime before
        // callback even starts.
        delay(delayTime)
        val task = async {
            RunSuspendWithResult {
                callback()
            }
        }
        // A null response still yields Success; a thrown exception posts Failure instead.
        val result = task.await()
        Log.i("请求结果：$result")
        viewMode.statusData.setValue(HttpStatus.Success(reqType, result))
    } catch (e: Exception) {
        Log.e("网络请求异常", e)
        viewMode.statusData.setValue(HttpStatus.Failure(reqType, e.message))
    }
}
