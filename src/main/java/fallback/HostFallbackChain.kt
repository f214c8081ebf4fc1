package fallback

import com.galdalio.clash.act.SplashHelper
import com.galdalio.clash.listener.AsyncCallback

/**
 * Host lookup fallback chain of SplashHelper: when the default host list fails, the AWS
 * list is tried, then the GitHub one; the first success reports true, the last failure false.
 */
class HostFallbackChain(
    private val first: (AsyncCallback) -> Unit,
    private val helper: SplashHelper,
    private val callback: (Boolean) -> Unit,
    private val second: (AsyncCallback) -> Unit
) : () -> Unit {
    override fun invoke() {
        first(helper.createCallback(
            successMessage = "getHostByAWS method success",
            failureMessage = "getHostByAWS method failed",
            successCallback = callback,
            failureCallback = {
                second(helper.createCallback(
                    successMessage = "getHostByGithub method success",
                    failureMessage = "getHostByGithub method failed",
                    successCallback = callback,
                    failureCallback = { callback(false) }
                ))
            }
        ))
    }
}
