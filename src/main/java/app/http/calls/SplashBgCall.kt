package app.http.calls

import com.galdalio.clash.net.http.HttpApi

class SplashBgCall(private val api: HttpApi) {
    /**
     * Takes no params; each invoke calls api.splashBg from a coroutine.
     */
    suspend operator fun invoke() = api.splashBg()
}
