/*
 * Sets statusData to Loading for the request type before the action runs, then returns the
 * action's result. Any exception from the action propagates to the caller.
 */
package app.domain

import com.galdalio.clash.base.BaseViewMode
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus

class LoadingStatusTask(
    private val mode: BaseViewMode,
    private val type: HttpReqType,
    private val action: suspend () -> Any?
) {
    suspend fun run(): Any? {
        mode.statusData.value = HttpStatus.Loading(type)
        return action()
    }
}
