/*
 * Binds a suspend receiver block to the given IProfileManager and returns a coroutine-scope lambda
 * that runs it there.
 */
package app.clash

import com.pelvarel.vpn.service.remote.IProfileManager
import kotlinx.coroutines.CoroutineScope

private fun profileManagerCoroutine(
    block: suspend IProfileManager.() -> Any?,
    manager: IProfileManager
): suspend CoroutineScope.() -> Any? = {
    manager.block()
}
