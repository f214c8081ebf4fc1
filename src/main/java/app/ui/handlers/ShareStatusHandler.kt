/*
 * Drives the share screen from HTTP status updates. Loading opens a new loading dialog and stores
 * it on the activity. Success closes that dialog and fills the share views, and Failure shows a
 * warning toast and then closes it. Success and Failure cancel whatever dialog the field holds, so
 * they rely on an earlier Loading having set it.
 */
package app.ui.handlers

import android.view.View
import com.galdalio.clash.R
import com.galdalio.clash.act.ShareActivity
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.AppShareInfoRsp
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.dialog.RxDialogShapeLoading

class ShareStatusHandler(private val activity: ShareActivity) : (HttpStatus) -> Unit {
    override fun invoke(status: HttpStatus) {
        if (status is HttpStatus.Loading) {
            activity.rxDialogShapeLoading = RxDialogShapeLoading(activity)
            val message: String = activity.resources.getString(R.string.GettingSharedInformation)
            activity.rxDialogShapeLoading.setMessage(message)
            activity.rxDialogShapeLoading.show()
            return
        }
        if (status is HttpStatus.Success) {
            activity.rxDialogShapeLoading.cancel()
            val rsp = status.rsp as AppShareInfoRsp
            // Any code other than 1000 counts as an error: only a warning with the server message
            // appears, and the views stay unchanged.
            if (rsp.code != 1000) {
                RxToast.warning(
                    activity.resources.getString(R.string.FailedSharedInformation) + rsp.message
                )
                return
            }
            activity.tvShareContent.setText(rsp.data?.shareInfo)
            // A line break is inserted after the fixed label prefix; shareContent keeps the
            // unmodified URL, or an empty string when none is present.
            val shareUrlText = rsp.data?.shareUrl.toString().replace(
                "您的专属链接为:",
                "您的专属链接为:\n"
            )
            activity.tvShareUrl.setText(shareUrlText)
            activity.shareContent = rsp.data?.shareUrl.orEmpty()
            // The share button appears only after success.
            activity.shareBtn.setVisibility(View.VISIBLE)
            return
        }
        if (status is HttpStatus.Failure) {
            val message = activity.resources.getString(R.string.FailedSharedInformationStr)
            RxToast.warning(message)
            activity.rxDialogShapeLoading.cancel()
        }
    }
}
