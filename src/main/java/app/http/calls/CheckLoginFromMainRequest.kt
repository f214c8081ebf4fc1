package app.http.calls

import com.galdalio.clash.net.http.HttpApi

/**
 * This makes the same checkLogin call as CheckLoginFirst; only the name differs.
 */
suspend fun CheckLoginSecond(api: HttpApi, params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.checkLogin(params)
