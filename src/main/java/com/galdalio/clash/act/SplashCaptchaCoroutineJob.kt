package com.galdalio.clash.act

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Runs on the main thread once the captcha page reported its result (CaptchaJsInterface, called on
 * the WebView's JavaBridge thread): the registration is sent with the result as captchaVerifyParam.
 */
class SplashCaptchaCoroutineJob(private val activity: SplashActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.getLoadingView().visibility = View.VISIBLE
        activity.doRegisterByEncryption()
    }
}
