/*
 * Suspending wrapper that passes the stored params straight to changePwd.
 */
package app.ui.handlers

import com.galdalio.clash.net.http.HttpApi

internal class ChangePasswordCoroutine(
   val api: HttpApi, val params: Map<String, Any?>
) {
   suspend operator fun invoke() = api.changePwd(params)
}
