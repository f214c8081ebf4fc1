/*
 * Adapts two lambdas to AsyncCallback. Each outcome logs its message at error level under the tag
 * data and then runs its lambda. The success lambda is always passed true.
 */
package com.galdalio.clash.act

import android.util.Log
import com.galdalio.clash.listener.AsyncCallback

/**
 * 启动页回调（成功/失败由外部传入）
 */
class SplashCallback(
    private val successMessage: String,
    private val failureMessage: String,
    private val failureCallback: () -> Unit,
    private val successCallback: (Boolean) -> Unit
) : AsyncCallback {

    override fun err() {
        Log.e("data", failureMessage)
        failureCallback.invoke()
    }

    override suspend fun suc() {
        Log.e("data", successMessage)
        successCallback.invoke(true)
    }
}
