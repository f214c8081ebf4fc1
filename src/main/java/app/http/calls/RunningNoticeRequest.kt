package app.http.calls

import com.galdalio.clash.net.http.HttpApi

/**
 * This is the same noticeAndUpdate call as NoticeAndUpdateRequest; the running-notice params
 * make the difference.
 */
suspend fun RunningNoticeRequest(api: HttpApi, params: Map<String, @JvmSuppressWildcards Any>): Any? =
    api.noticeAndUpdate(params)
