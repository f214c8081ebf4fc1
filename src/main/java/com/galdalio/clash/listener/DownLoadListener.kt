package com.galdalio.clash.listener

/**
 * Progress of a file download: loading with the percent done, finish with the saved file's path,
 * error with the reason.
 */
interface DownLoadListener {
    fun error(msg: String)
    fun finish(tempPath: String)
    fun loading(progress: Int)
}
