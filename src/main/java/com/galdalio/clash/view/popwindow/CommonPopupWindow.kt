package com.galdalio.clash.view.popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

/**
 * A popup of the layout [layoutId], sized [width] x [height]. Subclasses find their views in
 * [initView] and wire them in [initEvent]; both run once, before the popup is first shown (so a
 * subclass's own constructor properties are set by then).
 */
abstract class CommonPopupWindow(
    context: Context,
    layoutId: Int,
    width: Int,
    height: Int
) {
    val contentView: View = LayoutInflater.from(context).inflate(layoutId, null)
    val popupWindow: PopupWindow = PopupWindow(contentView, width, height, true)
    private var prepared = false

    init {
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
    }

    abstract fun initView()

    abstract fun initEvent()

    /**
     * Shows the popup next to [anchor] as [layoutGravity] places it (below and left-aligned when
     * null), moved further by [xOffset]/[yOffset] pixels.
     */
    fun showNextToAnchor(anchor: View, layoutGravity: LayoutGravity?, xOffset: Int, yOffset: Int) {
        if (!prepared) {
            prepared = true
            initView()
            initEvent()
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popWidth = if (popupWindow.width > 0) popupWindow.width else contentView.measuredWidth
        val popHeight = if (popupWindow.height > 0) popupWindow.height else contentView.measuredHeight
        val gravity = layoutGravity ?: LayoutGravity(LayoutGravity.ALIGN_LEFT or LayoutGravity.TO_BOTTOM)
        val offset = gravity.offset(anchor.width, anchor.height, popWidth, popHeight)
        popupWindow.showAsDropDown(anchor, offset[0] + xOffset, offset[1] + yOffset)
    }

    /**
     * Where the popup sits relative to its anchor: one horizontal flag (ALIGN_ = edges flush,
     * TO_ = beside it, CENTER_HORI) or-ed with one vertical flag.
     */
    class LayoutGravity(val layoutGravity: Int) {

        /** x, y from the anchor's bottom-left corner, as PopupWindow.showAsDropDown takes them. */
        fun offset(anchorWidth: Int, anchorHeight: Int, popWidth: Int, popHeight: Int): IntArray {
            val x = when {
                has(ALIGN_RIGHT) -> anchorWidth - popWidth
                has(TO_LEFT) -> -popWidth
                has(TO_RIGHT) -> anchorWidth
                has(CENTER_HORI) -> (anchorWidth - popWidth) / 2
                else -> 0
            }
            val y = when {
                has(ALIGN_BOTTOM) -> -popHeight
                has(ALIGN_ABOVE) -> -anchorHeight
                has(TO_ABOVE) -> -anchorHeight - popHeight
                has(CENTER_VERT) -> -(anchorHeight + popHeight) / 2
                else -> 0
            }
            return intArrayOf(x, y)
        }

        private fun has(flag: Int) = layoutGravity and flag != 0

        companion object {
            const val ALIGN_LEFT = 0x1
            const val ALIGN_ABOVE = 0x2
            const val ALIGN_RIGHT = 0x4
            const val ALIGN_BOTTOM = 0x8
            const val TO_LEFT = 0x10
            const val TO_ABOVE = 0x20
            const val TO_RIGHT = 0x40
            const val TO_BOTTOM = 0x80
            const val CENTER_HORI = 0x100
            const val CENTER_VERT = 0x200
        }
    }
}
