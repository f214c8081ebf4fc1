/*
 * Suspends a HomeFragment coroutine until an activity result arrives, giving each launch a new
 * string key from the fragment's counter.
 */
package app.home

import androidx.activity.result.contract.ActivityResultContract
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.util.ActivityResultLifecycle
import app.result.ActivityResultRunner

suspend fun <I, O> HomeFragment.launchActivityResult(
    contract: ActivityResultContract<I, O>,
    data: I
): O {
    val key = counter.getAndIncrement().toString()
    val lifecycle = ActivityResultLifecycle()
    return lifecycle.use(ActivityResultRunner(this@launchActivityResult, key, contract, data))
}
