/*
 * Runs the block in the given scope and waits for it, discarding any result and logging rather
 * than rethrowing exceptions.
 */
package app.domain

import com.pelvarel.vpn.common.log.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun RunAsyncLogError(scope: CoroutineScope, block: suspend () -> Any?) {
    try {
        scope.async {
            RunBlockUnit(block)
        }.await()
    } catch (e:java.lang.Exception) {
        Log.e("网络请求异常", e)
    }
}
