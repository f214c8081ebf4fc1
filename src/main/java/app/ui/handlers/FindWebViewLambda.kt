/*
 * A () -> WebView function object that looks up the webView view in the activity's current layout.
 */
package app.ui.handlers

import android.webkit.WebView
import com.galdalio.clash.R
import com.galdalio.clash.act.SplashActivity

class FindWebViewLambda(val activity: SplashActivity) : () -> WebView {
    override fun invoke(): WebView {
       return activity.findViewById(R.id.webView)
    }

}
