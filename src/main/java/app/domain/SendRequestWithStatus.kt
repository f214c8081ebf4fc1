/*
 * Runs a request block in the scope, decrypts its string result and parses it into the response
 * type. Loading is published on the view model's statusData before the call, and Success with the
 * parsed BaseRsp after it. Unlike AsyncDecryptParse, failures are logged and rethrown.
 */
package app.domain

import android.text.TextUtils
import com.pelvarel.vpn.common.log.Log
import com.google.gson.Gson
import com.galdalio.clash.base.BaseViewMode
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.BaseRsp
import com.galdalio.clash.util.AESUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun SendRequestWithStatus(scope: CoroutineScope, viewModel: BaseViewMode, reqType: HttpReqType, responseType: Class<*>, block: suspend () -> Any?) {
    var str = try {
        viewModel.statusData.value = HttpStatus.Loading(reqType)
        val deferred = scope.async {
            block()
        }
        deferred.await() as String?
    } catch (e: java.lang.Exception) {
        Log.e("网络请求异常", e)
        throw e
    }

    // 解密及返回状态
    try {
        Log.i("doAsyncEncodeStr 加密请求结果：$str")
        // A null or empty result skips decryption and parsing, so the status stays at Loading.
        if (!TextUtils.isEmpty(str)) {
            str = AESUtil.decrypt(str)
            Log.d("doAsyncEncodeStr 请求结果：$str")
            // 需要将 "data":"" 替换为 "data":null
            if (str!!.contains(",\"data\":\"\"")) {
                // For example, {"code":0,"data":""} becomes {"code":0,"data":null}. Only a data
                // field preceded by a comma matches.
                str = str.replace(",\"data\":\"\"", ",\"data\":null")
            }
            Log.d("doAsyncEncodeStr Replace请求结果：$str")

            val rsp = Gson().fromJson(str, responseType) as BaseRsp
            viewModel.statusData.value = HttpStatus.Success(reqType, rsp)
        }
    } catch (e: java.lang.Exception) {
        Log.e("网络请求异常", e)
        throw e
    }
}
