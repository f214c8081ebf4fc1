/*
 * Suspends on the lifecycle's use with a null argument and returns its result.
 */
package app.clash

import com.galdalio.clash.util.ActivityResultLifecycle

private suspend fun useLifecycle(lifecycle: ActivityResultLifecycle) = lifecycle.use(null)
