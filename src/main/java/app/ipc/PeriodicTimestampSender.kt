package app.ipc

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.Channel

/**
 * Sends the current time to [channel] every [delayMillis] milliseconds while the scope is active.
 */
class PeriodicTimestampSender(
    val channel: Channel<Long>,
    val delayMillis: Long
) {
    suspend fun run(scope: CoroutineScope) {
        // Any exception, including cancellation thrown by send or delay, ends the loop silently.
        try {
            while (scope.isActive) {
                val currentTimeMillis = System.currentTimeMillis()
                // send may suspend until the channel accepts, stretching the interval beyond
                // delayMillis.
                channel.send(currentTimeMillis)
                delay(delayMillis)
            }
        } catch (e: Exception) {
            // Ignored
        }
    }
}
