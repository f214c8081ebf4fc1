package com.galdalio.clash.webview

import android.util.Log
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.listener.AsyncBodyCallback

/**
 * Resolves a host by asking the view model in a fixed order; the caller's callback gets a host
 * only from getLocalHost or getHostList.
 */
class CustomServiceHelper (val splashAtyVM: PublicViewMode){

    // 创建回调：成功时记录日志并返回地址，失败时记录日志并执行回退逻辑
    private fun createCallback(
        successMessage: String,
        failureMessage: String,
        onSuccess: (String) -> Unit,
        onFailure: () -> Unit
    ): AsyncBodyCallback = object : AsyncBodyCallback {

        override fun err() {
            Log.e("data", failureMessage)
            onFailure()
        }

        override suspend fun suc(str: String) {
            Log.e("data", successMessage)
            onSuccess(str)
        }
    }

    // 获取可用的主机地址，带有回退策略
    fun getHostWithFallback(callback: (String) -> Unit) {
        val getLocalHost: (AsyncBodyCallback) -> Unit = { splashAtyVM.getLocalHost(it) }
        val getUserInfo: (AsyncBodyCallback) -> Unit = { splashAtyVM.getUserInfo(it) }
        val getHostList: (AsyncBodyCallback) -> Unit = { splashAtyVM.getHostList(it) }

        // 回退方法：本地获取失败时，先获取用户信息，再获取主机列表
        val fallback = {
            getUserInfo(createCallback("getUserInfo method success", "getUserInfo method failed", {
                // The getUserInfo result is ignored, so it only gates getHostList. If either step
                // fails, nothing further runs and the callback is never called.
                getHostList(createCallback("getHostList method success", "getHostList method failed", callback) {})
            }) {})
        }

        // The local host is tried first; the fallback chain runs only after it reports failure.
        getLocalHost(createCallback("getLocalHost method success", "getLocalHost method failed", callback, fallback))
    }
}
