/*
 * Singleton supplier whose invoke returns null on every call.
 */
package ui.compose.placeholder

internal object NullSupplier: () -> Any? {
   override operator fun invoke(): Any? = null
}
