package app.payment

import com.galdalio.clash.net.http.HttpApi

/**
 * Caller for [HttpApi.getPointCardSurplus].
 *
 * Delegates directly to [HttpApi.getPointCardSurplus] with the given parameters.
 */
internal class PointCardSurplusCall(
    private val api: HttpApi,
    private val params: Map<String, Any?>,
) : suspend () -> Any? {
    /**
     * Sends the point card surplus query.
     *
     * @return the raw result from the server.
     */
    override suspend operator fun invoke() = api.getPointCardSurplus(params)
}
