/*
 * Handles the result of the permission request that starts the error-log upload. When every
 * permission is granted, it shows the loading dialog and lists the app's CrashLog external folder.
 * If that folder has at least one file, it asks the view model for upload parameters, and the
 * upload continues in SettingFragment.httpSuccess. Each branch that shows the loading but sends no
 * request hides it again.
 */
package com.galdalio.clash.fragment.setting

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.galdalio.clash.R
import com.galdalio.clash.util.DataUtils
import com.galdalio.clash.util.showToastShort
import com.galdalio.clash.util.showToastShortError
import com.galdalio.clash.view.RxToast

internal class CheckPermissionCallback(val settingFragment: SettingFragment) : OnPermissionCallback {
    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
        if (allGranted){
            settingFragment.showLoading(settingFragment.resources.getString(R.string.UploadingInProgress), settingFragment.requireActivity())
            // getExternalFilesDir returns null when shared storage is unavailable; that case falls
            // through to the run block below.
            val externalFilesDir = settingFragment.requireActivity().getExternalFilesDir("CrashLog")
            externalFilesDir?.let {
                val allFilePath = DataUtils.getAllFilePath(externalFilesDir.path)
                allFilePath.let {fileList->
                    if (fileList.isNotEmpty()) {
                        // The loading stays up here; the UploadParameters branches of httpSuccess
                        // and httpFailure hide it.
                        settingFragment.mainAtyVM.getUploadParameters()
                    }else{
                        settingFragment.hideLoading()
                        settingFragment.resources.getString(R.string.NoErrorLogs).showToastShort()
                    }
                }
            }?:run {
                settingFragment.hideLoading()
                settingFragment.resources.getString(R.string.ReadPermissionsDenied).showToastShortError()
            }
        }
    }

    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
        // With doNotAskAgain the system will not prompt again, so the user is sent to the app's
        // permission settings page instead of only getting the toast.
        if (doNotAskAgain){
            RxToast.error(settingFragment.resources.getString(R.string.ReadPermissionsDenied))
            XXPermissions.startPermissionActivity(settingFragment.requireActivity(), permissions)
            settingFragment.hideLoading()
        }else{
            RxToast.error(settingFragment.resources.getString(R.string.ReadPermissionsDenied))
            settingFragment.hideLoading()
        }
    }
}
