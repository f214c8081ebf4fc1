/*
 * Masks password fields with a live view of the text that reads every character as a large dot,
 * while its length follows the real text.
 */
package com.galdalio.clash.view

import android.text.method.PasswordTransformationMethod
import android.view.View

/** Hides a password as large dots (●) instead of the platform's small ones. */
class PasswordTransformationMethodBigDot : PasswordTransformationMethod() {

    /**
     * The source is wrapped, not copied, so the mask's length tracks edits to the field.
     */
    override fun getTransformation(source: CharSequence, view: View?): CharSequence =
        BigDots(source)

    private class BigDots(private val source: CharSequence) : CharSequence {
        override val length: Int
            get() = source.length

        override fun get(index: Int): Char = '\u25CF'

        // Slices the source so the part keeps its own length: subSequence(1, 4) gives three dots.
        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
            BigDots(source.subSequence(startIndex, endIndex))

        override fun toString(): String = String(CharArray(length) { '\u25CF' })
    }
}
