package app.ui.handlers

import com.galdalio.clash.R
import com.galdalio.clash.fragment.setting.SettingFragment
import util.ToastHelper

/**
 * Hides the settings loading indicator, then shows one toast picked by type: 0 repair timeout
 * (error), 1 repair completed, 2 log upload failed (error), 3 log upload succeeded. Any other type
 * also shows the success toast.
 */
internal class SettingToastRunnable(
    private val activity: SettingFragment,
    private val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                activity.hideLoading()
                ToastHelper.showErrorToast(
                    activity.resources,
                    R.string.FixTimeout,
                    "getString(...)"
                )
            }
            1 -> {
                activity.hideLoading()
                ToastHelper.showToast(
                    activity.resources,
                    R.string.RepairCompletedInit,
                    "getString(...)"
                )
            }
            2 -> {
                activity.hideLoading()
                ToastHelper.showErrorToast(
                    activity.resources,
                    R.string.LogUploadedFiler,
                    "getString(...)"
                )
            }
            3 -> {
                activity.hideLoading()
                ToastHelper.showToast(
                    activity.resources,
                    R.string.LogUploadedSuccessfully,
                    "getString(...)"
                )
            }
            else -> {
                activity.hideLoading()
                ToastHelper.showToast(
                    activity.resources,
                    R.string.LogUploadedSuccessfully,
                    "getString(...)"
                )
            }
        }
    }
}
