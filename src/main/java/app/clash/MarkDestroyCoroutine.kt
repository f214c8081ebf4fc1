/*
 * Returns a coroutine-scope lambda that calls markDestroy on the given ActivityResultLifecycle
 * when it runs.
 */
package app.clash

import com.galdalio.clash.util.ActivityResultLifecycle
import kotlinx.coroutines.CoroutineScope

private fun markDestroyCoroutine(lifecycle: ActivityResultLifecycle): suspend CoroutineScope.() -> Unit =
    {
        lifecycle.markDestroy()
    }
