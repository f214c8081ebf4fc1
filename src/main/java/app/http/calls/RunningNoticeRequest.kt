package app.http.calls

import com.galdalio.clash.net.http.HttpApi

/**
 * This is the same noticeAndUpdate call as NoticeAndUpdateRequest; the retry does nothing
 * different.
 */
suspend fun NoticeAndUpdateRetryRequest(api: HttpApi, params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.noticeAndUpdate(params)
