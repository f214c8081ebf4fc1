package app.payment

import util.ToastHelper
import com.tencent.mmkv.MMKV
import com.galdalio.clash.net.http.HttpApi

/**
 * Caller for [HttpApi.checkLogin].
 *
 * Reads `ph_token` from [MMKV] and `remember_username` via [ToastHelper.getString],
 * both with an empty default, and passes them to [HttpApi.checkLogin].
 */
internal class LoginCheck(private val api: HttpApi) : suspend () -> Any? {
    /**
     * Sends the login check request using the locally stored token and username.
     *
     * @return the raw result from the server.
     */
    override suspend operator fun invoke(): Any? {
        // A missing token yields the empty default, so the check is still sent rather than failing
        // locally.
        val token: String = MMKV.defaultMMKV().decodeString("ph_token", "")!!
        val phoneNumber: String = ToastHelper.getString("remember_username", "")
        val body = mutableMapOf<String, String>(
            "phToken" to token,
            "phoneNumber" to phoneNumber,
        )
        // The result is returned unparsed, and callers interpret it.
        return api.checkLogin(body)
    }
}
