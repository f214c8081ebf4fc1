/*
 * Calls withProfile with both arguments null and returns its result.
 */
package app.clash

import com.galdalio.clash.util.withProfile

@Suppress("unused")
private suspend fun profileRemote() = withProfile(null, null)
