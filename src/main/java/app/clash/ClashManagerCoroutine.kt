/*
 * Binds a suspend receiver block to the given IClashManager and returns a coroutine-scope lambda
 * that runs it there.
 */
package app.clash

import com.pelvarel.vpn.service.remote.IClashManager
import kotlinx.coroutines.CoroutineScope

private fun clashManagerCoroutine(
    block: suspend IClashManager.() -> Any?,
    manager: IClashManager
): suspend CoroutineScope.() -> Any? = {
    manager.block()
}
