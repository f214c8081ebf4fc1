package com.galdalio.clash.act

import android.webkit.WebViewClient

/**
 * Keeps the captcha page and its links inside the splash screen's WebView instead of handing them
 * to a browser.
 */
class CaptchaWebViewClient : WebViewClient()
