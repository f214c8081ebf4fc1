/*
 * Runs the block in the given scope, logs its String result, and logs rather than rethrows any
 * exception, so callers get nothing back.
 */
package app.domain

import com.pelvarel.vpn.common.log.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun AsyncFetchAndLog(scope: CoroutineScope, block: suspend () -> Any?) {
    try {
        val result = scope.async {
            InvokeBlockResult(block)
        }.await() as String?
        Log.i("请求结果：$result")
    } catch (e: java.lang.Exception) {
        Log.e("网络请求异常", e)
    }
}
