/*
 * Drag callback for a text-field selection handle that adds each drag delta to a running total and
 * moves the handle to the base position plus that total. It then rebuilds the selection from the
 * moved handle and the opposite, unmoved selection edge.
 */
package app.selection

import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.SelectionAdjustment
import androidx.compose.foundation.text2.input.internal.selection.TextFieldSelectionState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref

internal class HandleDragLambda(
    private val handle: Handle,
    private val state: TextFieldSelectionState,
    private val totalDragOffset: Ref.LongRef,
    private val basePosition: Ref.LongRef,
    private val startHandle: Boolean
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // Offsets are stored packed into Long refs that outlive one call, so the total keeps
        // growing across drag events.
        totalDragOffset.element = (Offset(totalDragOffset.element) + dragAmount).packedValue
        // Without a layout result there is nothing to hit-test, but the delta above is already
        // counted.
        val layoutResult = state.b.layoutResult ?: return
        state.updateHandleDragging(handle, Offset(basePosition.element) + Offset(totalDragOffset.element))
        // The start handle takes its new offset from the drag position, and the end stays fixed;
        // the end handle does the reverse.
        val dragBeginPosition =
            if (startHandle) {
                layoutResult.getOffsetForPosition(state.handleDragPosition)
            } else {
                state.a.text.selectionInChars.start
            }
        val dragEndPosition =
            if (startHandle) {
                state.a.text.selectionInChars.end
            } else {
                layoutResult.getOffsetForPosition(state.handleDragPosition)
            }
        val initialValue = state.a.text.selectionInChars
        val newTextFieldValue = state.g(
            state.a.text,
            dragBeginPosition,
            dragEndPosition,
            startHandle,
            SelectionAdjustment.CharacterWithWordAccelerate,
            false
        )
        // A collapsing result is skipped only when the selection was not already collapsed, so
        // dropping one handle onto the other leaves a ranged selection unchanged.
        if (initialValue.collapsed || !newTextFieldValue.collapsed) {
            state.a.selectCharsIn(newTextFieldValue)
        }
    }
}
