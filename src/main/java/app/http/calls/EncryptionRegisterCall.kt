package app.http.calls

import com.galdalio.clash.net.http.HttpApi
import okhttp3.RequestBody

class EncryptionRegisterCall(
    private val api: HttpApi,
    private val body: RequestBody
) {
    /**
     * The caller builds the body; this only forwards it to api.encryptionRegister.
     */
    suspend operator fun invoke() = api.encryptionRegister(body)
}
