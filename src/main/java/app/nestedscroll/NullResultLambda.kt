/*
 * Holds a no-argument lambda that always returns null.
 */
package app.nestedscroll

private val nullResultLambda: () -> Any? = {
    null
}
