/*
 * Invokes the suspend block and returns its result unchanged, for AsyncDecryptParse.
 */
package app.domain

suspend fun AwaitBlockResult(block: suspend () -> Any?): Any? {
    return block()
}
