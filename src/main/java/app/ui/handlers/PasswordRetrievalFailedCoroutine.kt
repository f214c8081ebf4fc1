/*
 * Shows an error toast made of the localized retrieval-failed text followed directly by the
 * failure message, with no separator.
 */
package app.ui.handlers

import com.galdalio.clash.R
import com.galdalio.clash.act.ForGetPwdActivity
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.view.RxToast

suspend fun ForGetPwdActivity.showPasswordRetrievalFailed(
    failure: HttpStatus.Failure
) {
    RxToast.error(
        resources.getString(R.string.PasswordRetrievalFailed) +
                failure.msg
    )
}
