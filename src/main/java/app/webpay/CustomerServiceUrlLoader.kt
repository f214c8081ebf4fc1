/*
 * Saves the customer service host when it has changed, then points the web view at it with the
 * account, app name and a fixed version added as query parameters.
 */
package app.webpay

import com.pelvarel.vpn.common.log.Log
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.webview.CustomerServiceWebView

class CustomerServiceUrlLoader(val url: String, val oldHost: String, val view: CustomerServiceWebView, val account: String) {

    // Remembers a changed host, then loads the customer service page with account and app info
    suspend fun load() {
        if (url != oldHost) {
            MMKV.defaultMMKV().encode("kefu_host", url)
        }
        view.customServiceUrl = url
        Log.i("VVVVVVVVVVVVVVVVVVVVV八爪鱼 :$url&app_account=$account&app_t=${view.resources.getString(R.string.app_name)}&app_v=1.1.1.0.release.182263")
        // The parameters are joined with "&", so url is expected to already contain a query
        // string.
        view.csWebView.loadUrl("$url&app_account=$account&app_t=${view.resources.getString(R.string.app_name)}&app_v=1.1.1.0.release.182263")
    }
}
