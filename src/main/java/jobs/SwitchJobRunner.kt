/*
 * Runs action on a freshly built value while keeping at most one active handle in the shared
 * currentRef. Each run publishes its own JobHandle, cancels the previous run's job and waits for
 * it to finish, then invokes action. On exit the reference is cleared only if it still holds this
 * run's handle.
 */
package jobs

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job

class SwitchJobRunner(
    private val currentRef: AtomicReference<JobHandle?>,
    private val block: (CoroutineScope) -> Any?,
    private val action: suspend (Any?) -> Any?
) {
    suspend fun run(scope: CoroutineScope): Any? {
        // block runs before any previous job is cancelled.
        val newHandle = JobHandle(scope.coroutineContext.job, block.invoke(scope))
        val prev = currentRef.getAndSet(newHandle)
        prev?.job?.cancelAndJoin()
        try {
            return action.invoke(newHandle.value)
        } finally {
            // 仅当 currentRef 仍然指向 newHandle 时清理
            while (true) {
                val observed = currentRef.get()
                // Compared by identity. A newer run may already have replaced this handle.
                if (observed === newHandle) {
                    // 把它置为 null；若 CAS 失败（在并发下可能），重试
                    if (currentRef.compareAndSet(newHandle, null)) break
                } else {
                    // currentRef 已被其他 job 覆盖，不要改变它
                    break
                }
            }
        }
    }
}
