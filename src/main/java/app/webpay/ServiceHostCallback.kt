/*
 * Passes an async body callback to one of three view-model host lookups, chosen by kind.
 */
package app.webpay

import com.galdalio.clash.listener.AsyncBodyCallback
import com.galdalio.clash.webview.CustomServiceHelper

class ServiceHostCallback(val helper: CustomServiceHelper, val kind: Int) : (AsyncBodyCallback) -> Unit {

    override fun invoke(callback: AsyncBodyCallback) {
        requestServiceHost(callback)
    }

    // kind 0: Bzy kefu host, 1: custom service net, otherwise: S3 source
    private fun requestServiceHost(callback: AsyncBodyCallback) {
        0.takeIf { it == kind }?.run {
            helper.viewModel.getBzyKefuHost(callback)
            // This early return keeps kind 0 from also reaching the S3 lookup below.
            return
        }
        // Any kind other than 0 or 1 makes takeIf yield null, so the call falls through to the S3
        // lookup.
        1.takeIf { it == kind }?.run {
            helper.viewModel.getCustomServiceNet(callback)
        } ?: helper.viewModel.getCustomServiceNetS3(callback)
    }
}
