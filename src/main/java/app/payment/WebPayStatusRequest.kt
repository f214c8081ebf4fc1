package app.payment

import com.galdalio.clash.net.http.HttpApi

/**
 * Caller for [HttpApi.pcPayStatus]: the web-payment status query (answered as NormalMessageRsp).
 */
internal class WebPayStatusRequest(
    private val api: HttpApi,
    private val params: Map<String, Any?>,
) : suspend () -> Any? {
    override suspend operator fun invoke() = api.pcPayStatus(params)
}
