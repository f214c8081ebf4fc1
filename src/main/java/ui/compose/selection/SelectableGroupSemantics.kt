/*
 * Semantics lambda that marks its node as a selectable group, so its children are treated as one
 * set of choices.
 */
package ui.compose.selection

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selectableGroup

internal object SelectableGroupSemantics: Function1<SemanticsPropertyReceiver, Unit> {
   override fun invoke(receiver: SemanticsPropertyReceiver) { receiver.selectableGroup() }
}
