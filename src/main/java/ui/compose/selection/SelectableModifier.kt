/*
 * Captures the arguments of the selectable modifier so they can be applied later to any modifier
 * chain, using the current indication.
 */
package ui.compose.selection

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.selection.selectable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

internal class SelectableModifier(
   val selected: Boolean,
   val enabled: Boolean,
   val role: Role?,
   val onClick: () -> Unit,
) {
   // Builds on the receiver, so the modifiers before it in the chain are kept
   @Composable
   operator fun Modifier.invoke(): Modifier {
      // remember keeps one interaction source across recompositions, so press and focus state
      // persist, and this requires that each call happens inside a composition.
      val source = remember { MutableInteractionSource() }
      return this.selectable(
         selected, source, LocalIndication.current, enabled, role, onClick
      )
   }
}
