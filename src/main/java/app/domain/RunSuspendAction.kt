/*
 * Runs block once, returning its result and letting its exceptions propagate.
 */
package app.domain

suspend fun <T> RunSuspendAction(block: suspend () -> T): T {
    return block()
}
