/*
 * Single-line text view whose marquee scrolls without end, because the view always counts as
 * selected and focused.
 */
package com.galdalio.clash.util

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** One-line text that keeps scrolling (marquee) without needing the focus. */
class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee forever.
        marqueeRepeatLimit = -1
        isSelected = true
    }

    /**
     * Reporting focus lets the marquee keep running even while another view holds the real focus.
     */
    override fun isFocused(): Boolean = true
}
