/*
 * Runs a suspend request block in the given scope, decrypts its string result with AESUtil and
 * parses it with Gson into the given response type, returning null instead of throwing when either
 * stage fails.
 */
package app.domain

import com.pelvarel.vpn.common.log.Log
import com.google.gson.Gson
import com.galdalio.clash.net.http.entity.BaseRsp
import com.galdalio.clash.util.AESUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun AsyncDecryptParse(scope: CoroutineScope, responseType: Class<*>, block: suspend () -> Any?): BaseRsp? {
    var str = try {
        val deferred = scope.async {
            AwaitBlockResult(block)
        }
        deferred.await() as String?
    } catch (e: java.lang.Exception) {
        Log.e("网络请求异常", e)
        return null
    }

    // 解密及返回状态
    try {
        Log.i("加密请求结果：$str")
        str = AESUtil.decrypt(str)
        Log.d("请求结果：$str")

        // If the parsed object is not a BaseRsp, the cast throws and null is returned.
        return Gson().fromJson(str, responseType) as BaseRsp?
    } catch (e: java.lang.Exception) {
        Log.e("网络请求异常", e)
        return null
    }
}
