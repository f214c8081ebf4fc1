/*
 * Holds one process-wide Broadcasts instance, created when Remote is first used.
 */
package com.galdalio.clash.remote

object Remote {
    val broadcasts = Broadcasts()
}
