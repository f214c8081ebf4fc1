/*
 * Returns a bound reference to the lifecycle's markStarted, which can be called later with no
 * arguments.
 */
package app.clash

import com.galdalio.clash.util.ActivityResultLifecycle

private fun markStartedReference(lifecycle: ActivityResultLifecycle): () -> Unit =
    lifecycle::markStarted
