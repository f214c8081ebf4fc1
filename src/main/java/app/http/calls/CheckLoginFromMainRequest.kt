package app.http.calls

import com.galdalio.clash.net.http.HttpApi

/**
 * This makes the same checkLogin call as CheckLoginFromLoginRequest; only the name differs.
 */
suspend fun CheckLoginFromMainRequest(api: HttpApi, params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.checkLogin(params)
