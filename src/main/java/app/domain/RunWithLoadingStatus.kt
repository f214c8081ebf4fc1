package app.domain

import com.galdalio.clash.base.BaseViewMode
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus

suspend fun <T> RunWithLoadingStatus(viewMode: BaseViewMode, reqType: HttpReqType, callback: suspend () -> T): T {
    viewMode.statusData.setValue(HttpStatus.Loading(reqType))
    // The result of callback is returned; its exceptions reach the caller.
    return callback()
}
