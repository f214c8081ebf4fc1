package com.galdalio.clash.net.http

/**
 * The state of one request, posted by BaseViewMode.statusData: Loading when it starts, then
 * Success with the parsed response or Failure with the error message.
 */
sealed class HttpStatus(open val reqType: HttpReqType) {
    class Loading(override val reqType: HttpReqType) : HttpStatus(reqType)
    class Success(override val reqType: HttpReqType, val rsp: Any?) : HttpStatus(reqType)
    class Failure(override val reqType: HttpReqType, val msg: String?) : HttpStatus(reqType)
}
