/*
 * Invokes block once and returns its value; any exception propagates unchanged.
 */
package app.domain

suspend fun <T> RunSuspendWithResult(block: suspend () -> T): T {
    return block()
}
