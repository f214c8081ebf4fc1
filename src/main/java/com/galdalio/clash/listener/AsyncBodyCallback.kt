package com.galdalio.clash.listener

/**
 * The end of a background request that yields a text body (e.g. a host URL).
 */
interface AsyncBodyCallback {
    suspend fun suc(str: String)
    fun err()
}
