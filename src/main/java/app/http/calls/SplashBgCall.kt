/*
 * Takes no params; each invoke calls api.splashBg and returns its result.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

class SplashBgCall(private val api: HttpApi) : suspend () -> Any? {
    override suspend operator fun invoke() = api.splashBg()
}
