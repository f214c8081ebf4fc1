/*
 * Holds an API client and fixed params so that a single phChangeForget request can be run later as
 * a suspend call.
 */
package app.ui.handlers

import com.galdalio.clash.net.http.HttpApi
import java.util.HashMap

class PhChangeForgetCall(
    private val api: HttpApi,
    private val params: Map<String, Any?>
) {
    suspend operator fun invoke() = api.phChangeForget(params)
}
