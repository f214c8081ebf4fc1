/*
 * Runnable that hides the fragment's loading overlay and then shows one toast picked by type. Type
 * 0 is a repair timeout, 1 is a finished repair, 2 is a failed log upload, and 3 or any other
 * value is a successful upload.
 */
package app.ui.handlers

import com.galdalio.clash.R
import com.galdalio.clash.fragment.setting.SettingFragment
import util.ToastHelper

internal class SettingToastRunnable(
    private val fragment: SettingFragment,
    private val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            // Every branch hides the loading first, so the overlay is gone before the toast
            // appears.
            0 -> {
                fragment.hideLoading()
                // Types 0 and 2 use showErrorToast; the other branches use the plain toast.
                ToastHelper.showErrorToast(
                    fragment.resources,
                    R.string.FixTimeout,
                    "getString(...)"
                )
            }
            1 -> {
                fragment.hideLoading()
                ToastHelper.showToast(
                    fragment.resources,
                    R.string.RepairCompletedInit,
                    "getString(...)"
                )
            }
            2 -> {
                fragment.hideLoading()
                ToastHelper.showErrorToast(
                    fragment.resources,
                    R.string.LogUploadedFiler,
                    "getString(...)"
                )
            }
            3 -> {
                fragment.hideLoading()
                ToastHelper.showToast(
                    fragment.resources,
                    R.string.LogUploadedSuccessfully,
                    "getString(...)"
                )
            }
            else -> {
                fragment.hideLoading()
                ToastHelper.showToast(
                    fragment.resources,
                    R.string.LogUploadedSuccessfully,
                    "getString(...)"
                )
            }
        }
    }
}
