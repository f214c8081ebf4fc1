/*
 * Semantics lambda that sets the node's selected property to the value given at construction.
 */
package ui.compose.selection

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected

internal class SelectedSemantics(
   val selected: Boolean): Function1<SemanticsPropertyReceiver, Unit> {
   override fun invoke(receiver: SemanticsPropertyReceiver) { receiver.selected = selected }
}
