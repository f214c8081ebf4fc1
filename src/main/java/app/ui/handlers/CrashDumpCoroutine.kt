/*
 * Suspending wrapper that returns the result of SystemLogcat.dumpCrash unchanged.
 */
package app.ui.handlers

import com.galdalio.clash.util.SystemLogcat

suspend fun readCrashDump(
) = SystemLogcat.dumpCrash()
