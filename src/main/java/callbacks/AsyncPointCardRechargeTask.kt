package callbacks

import com.galdalio.clash.net.http.HttpApi

/**
 * Tops the account up with a point card (params: phoneNumber, phToken, cardCode).
 */
class AsyncPointCardRechargeTask(
    private val api: HttpApi,
    private val params: Map<String, Any?>
) : suspend () -> Any? {
    override suspend fun invoke() = api.pointCardRecharge(params)
}
