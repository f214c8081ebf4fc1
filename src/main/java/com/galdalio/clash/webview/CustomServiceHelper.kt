package com.galdalio.clash.webview

import android.util.Log
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.listener.AsyncBodyCallback

/**
 * Resolves a host by asking the view model in a fixed order; the caller's callback gets a host
 * only from getBzyKefuHost or getGaldaLioKefuHost.
 */
class CustomServiceHelper (val viewModel: PublicViewMode){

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
        val getBzyKefuHost: (AsyncBodyCallback) -> Unit = { viewModel.getBzyKefuHost(it) }
        val getHbKefuHost: (AsyncBodyCallback) -> Unit = { viewModel.getHbKefuHost(it) }
        val getGaldaLioKefuHost: (AsyncBodyCallback) -> Unit = { viewModel.getGaldaLioKefuHost(it) }

        // 回退方法：获取 Bzy 客服地址失败时，先请求 hb 客服地址，再获取 GaldaLio 客服地址
        val fallback = {
            getHbKefuHost(createCallback("getHbKefuHost method success", "getHbKefuHost method failed", {
                // The getHbKefuHost result is ignored, so it only gates getGaldaLioKefuHost. If either
                // step fails, nothing further runs and the callback is never called.
                getGaldaLioKefuHost(createCallback("getGaldaLioKefuHost method success", "getGaldaLioKefuHost method failed", callback) {})
            }) {})
        }

        // The Bzy kefu host is tried first; the fallback chain runs only after it reports failure.
        getBzyKefuHost(createCallback("getBzyKefuHost method success", "getBzyKefuHost method failed", callback, fallback))
    }
}
