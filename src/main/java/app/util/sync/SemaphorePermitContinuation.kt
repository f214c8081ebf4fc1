/*
 * Runs action while holding one semaphore permit, returning its result.
 */
package app.util.sync

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

suspend fun <T> Semaphore.withPermitAction(action: () -> T): T =
    withPermit(action)
