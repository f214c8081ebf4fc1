/*
 * Adapts a Java Stream into a Flow that can be collected only once. Collecting first claims the
 * instance through an atomic flag, then emits each stream element in iteration order, and finally
 * closes the stream.
 */
package app.flow

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import java.util.stream.Stream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StreamFlow<T>(private val stream: Stream<T>) : Flow<T> {
    private companion object {
        // Looks up the volatile int field below by name.
        val consumedUpdater = AtomicIntegerFieldUpdater.newUpdater(
            StreamFlow::class.java,
            "consumed\$volatile",
        )
    }

    @Volatile
    private var `consumed$volatile` = 0
    override suspend fun collect(collector: FlowCollector<T>) {
        // Only the first caller moves the flag from 0 to 1, so any later or concurrent collect
        // throws here.
        if (!consumedUpdater.compareAndSet(this, 0, 1)) {
            throw IllegalStateException("Stream.consumeAsFlow can be collected only once")
        }
        try {
            val iterator = stream.iterator()
            while (iterator.hasNext()) {
                collector.emit(iterator.next())
            }
        } finally {
            // Closing inside finally releases the stream even when emit throws or collection is
            // cancelled.
            stream.close()
        }
    }
}
