/*
 * Shows an error toast joining the localized SMS-failure text with the failure message, with no
 * separator.
 */
package app.ui.handlers

import com.galdalio.clash.R
import com.galdalio.clash.act.ForGetPwdActivity
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.view.RxToast

suspend fun ForGetPwdActivity.showSendSmsFailed(
    failure: HttpStatus.Failure
) {
    RxToast.error(
        resources.getString(R.string.SendingSMSFailed) +
                failure.msg
    )
}
