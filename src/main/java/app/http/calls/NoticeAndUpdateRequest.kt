/*
 * Passes the params map straight to HttpApi.noticeAndUpdate and returns whatever it yields.
 */
package app.http.calls

import com.galdalio.clash.net.http.HttpApi

suspend fun NoticeAndUpdateRequest(api: HttpApi, params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.noticeAndUpdate(params)
