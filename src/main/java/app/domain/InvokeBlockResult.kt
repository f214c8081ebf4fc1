/*
 * Invokes the suspend block and returns its result unchanged, for AsyncFetchAndLog.
 */
package app.domain

suspend fun InvokeBlockResult(block: suspend () -> Any?): Any? {
    return block()
}
