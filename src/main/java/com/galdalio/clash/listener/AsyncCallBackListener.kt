package com.galdalio.clash.listener

import okhttp3.Response

/**
 * The end of a subscription fetch: suc with the parsed nodes, faild with an unsuccessful
 * response, err when the request itself failed.
 */
interface AsyncCallBackListener {
    fun err(msg: String, exception: Exception?)
    fun faild(response: Response)
    fun suc(obj: Any?)
}
