package com.galdalio.clash.listener

/**
 * The end of a background task that yields nothing: suc when it succeeded, err when it failed.
 */
interface AsyncCallback {
    suspend fun suc()
    fun err()
}
