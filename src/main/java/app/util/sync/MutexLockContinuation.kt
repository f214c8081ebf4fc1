/*
 * Runs action while holding this mutex for owner, returning its result.
 */
package app.util.sync

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

suspend fun <T> Mutex.withLockOwner(owner: Any?, action: () -> T): T =
    withLock(owner, action)
