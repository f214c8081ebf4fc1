/*
 * Ends a loading state on the settings fragment and reports how it went, with the type picking one
 * of four messages. Timeouts and upload failures show as error toasts, while completed repairs and
 * successful uploads show as normal toasts.
 */
package app.setting.click

import util.ToastHelper
import com.galdalio.clash.R
import com.galdalio.clash.fragment.setting.SettingFragment

class LoadingHideRunnable(private val fragment: SettingFragment,
                          private val type : Int): Runnable {
    override fun run() {
        // Every branch hides the loading view before its toast, so one run closes it whatever the
        // type. Any type other than 0, 1 or 2, such as -1, is reported as a successful log upload.
        when(type){
            0->{
                fragment.hideLoading()
                ToastHelper.showErrorToast(fragment.resources, R.string.FixTimeout, "getString(...)")
            }
            1->{
                fragment.hideLoading()
                ToastHelper.showToast(fragment.resources,R.string.RepairCompletedInit, "getString(...)")
            }
            2->{
                fragment.hideLoading()
                ToastHelper.showErrorToast(fragment.resources,R.string.LogUploadedFiler, "getString(...)")
            }
            else -> {
                fragment.hideLoading()
                ToastHelper.showToast(fragment.resources, R.string.LogUploadedSuccessfully, "getString(...)")
            }
        }
    }

}
