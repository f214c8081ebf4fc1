package com.galdalio.clash.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.LoadingStatusTask
import app.domain.SendRequestWithStatus
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.pelvarel.vpn.common.log.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the backend requests of a screen and posts each one's state to statusData. A request starts
 * on the main thread's next turn, not at once, so a screen that observes right after asking (as
 * RechargeFragment does) still gets an answer that comes back at once.
 */
open class BaseViewMode : ViewModel() {

    @get:JvmName("statusLiveData")
    val statusData = MutableLiveData<HttpStatus>()

    fun getStatusData(): MutableLiveData<HttpStatus> = statusData

    /**
     * Posts Loading, runs req, then posts Success with its result, or Failure with the error.
     */
    fun doAsync(reqType: HttpReqType, req: suspend () -> Any?) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val rsp = LoadingStatusTask(this@BaseViewMode, reqType, req).run()
                statusData.value = HttpStatus.Success(reqType, rsp)
            } catch (e: Exception) {
                Log.e("网络请求异常", e)
                statusData.value = HttpStatus.Failure(reqType, e.message)
            }
        }
    }

    /**
     * Like doAsync for a request whose result is AES-encrypted text: it is decrypted and parsed
     * as responseType before Success is posted.
     */
    fun <T> doAsyncEncodeStr(reqType: HttpReqType, responseType: Class<T>, req: suspend () -> Any?) {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                SendRequestWithStatus(this, this@BaseViewMode, reqType, responseType, req)
            } catch (e: Exception) {
                statusData.value = HttpStatus.Failure(reqType, e.message)
            }
        }
    }
}
