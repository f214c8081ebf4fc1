/*
 * Calls withClash with both arguments null and returns its result.
 */
package app.clash

import com.galdalio.clash.util.withClash

@Suppress("unused")
private suspend fun clashRemote() = withClash(null, null)
