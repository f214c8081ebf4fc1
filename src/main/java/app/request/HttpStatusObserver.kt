/*
 * Lets a fragment observe HttpStatus values by calling the fragment handler that matches each
 * loading, success or failure status.
 */
package app.request

import com.galdalio.clash.fragment.BaseFragment
import com.galdalio.clash.net.http.HttpStatus

class HttpStatusObserver(
    private val fragment: BaseFragment,
) : (HttpStatus?) -> Unit {
    override fun invoke(state: HttpStatus?) {
        when (state) {
            is HttpStatus.Loading -> fragment.httpLoading(state)
            is HttpStatus.Success -> fragment.httpSuccess(state)
            is HttpStatus.Failure -> fragment.httpFailure(state)
            else -> Unit
        }
    }
}
