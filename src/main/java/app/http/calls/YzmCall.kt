package app.http.calls

import com.galdalio.clash.net.http.HttpApi

class YzmCall(private val api: HttpApi) : suspend () -> Any? {
    /**
     * No params; each invoke calls api.yzm anew and returns its result.
     */
    override suspend operator fun invoke() = api.yzm()
}
