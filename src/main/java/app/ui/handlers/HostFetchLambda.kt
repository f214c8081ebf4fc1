/*
 * Wraps one of three host lookups on the splash view model as a function that takes a callback,
 * picked once by kind.
 */
package app.ui.handlers

import com.galdalio.clash.act.SplashHelper
import com.galdalio.clash.listener.AsyncCallback

class HostFetchLambda(val helper: SplashHelper, val kind: Int) : (AsyncCallback) -> Unit {

    fun fetchHost(callback: AsyncCallback) {
        when (kind) {
            0 -> helper.viewModel.getHost(callback)
            // Any kind other than 0 or 1 goes to getHostByGithub.
            1 -> helper.viewModel.getHostByAWS(callback)
            else -> helper.viewModel.getHostByGithub(callback)
        }
    }

    override fun invoke(callback: AsyncCallback) {
        fetchHost(callback)
    }
}
