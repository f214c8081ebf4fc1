/*
 * Dispatches HttpStatus values to a BaseNotTitleActivity's httpLoading, httpSuccess or
 * httpFailure, one handler per subtype. A null status or any other subtype does nothing.
 */
package app.domain

import com.galdalio.clash.base.BaseNotTitleActivity
import com.galdalio.clash.net.http.HttpStatus

class NotTitleStatusObserver(private val activity: BaseNotTitleActivity) : (HttpStatus?) -> Unit {
    override fun invoke(status: HttpStatus?) {
        when (status) {
            is HttpStatus.Loading -> activity.httpLoading(status)
            is HttpStatus.Success -> activity.httpSuccess(status)
            is HttpStatus.Failure -> activity.httpFailure(status)
            else -> {}
        }
    }
}
