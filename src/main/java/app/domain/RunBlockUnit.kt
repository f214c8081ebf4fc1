/*
 * Invokes the suspend block for its effect only, dropping any returned value.
 */
package app.domain

suspend fun RunBlockUnit(block: suspend () -> Any?) {
    block()
}
