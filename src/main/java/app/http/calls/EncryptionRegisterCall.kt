/*
 * Holds a RequestBody and passes it to api.encryptionRegister on each invoke, returning that
 * call's result.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi
import okhttp3.RequestBody

class EncryptionRegisterCall(
    private val api: HttpApi,
    private val body: RequestBody
) : suspend () -> Any? {
    override suspend operator fun invoke() = api.encryptionRegister(body)
}
