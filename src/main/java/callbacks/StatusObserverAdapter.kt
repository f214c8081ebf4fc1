package callbacks

import androidx.lifecycle.Observer
import com.galdalio.clash.net.http.HttpStatus

/** Hands each status a view model posts to [handler]. */
class StatusObserverAdapter(private val handler: (HttpStatus) -> Unit) : Observer<HttpStatus> {
    override fun onChanged(value: HttpStatus) = handler(value)
}
