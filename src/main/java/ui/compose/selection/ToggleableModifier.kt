/*
 * Holds the checked state, enabled flag, role and change callback, and applies them as a
 * toggleable modifier with the current indication.
 */
package ui.compose.selection

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

internal class ToggleableModifier(
   val checked: Boolean,
   val enabled: Boolean,
   val role: Role?,
   val onCheckedChange: (Boolean) -> Unit,
) {
   // Builds on the receiver, so the modifiers before it in the chain are kept
   @Composable
   operator fun Modifier.invoke(): Modifier {
      // One remembered interaction source per call site survives recomposition, and on click
      // toggleable passes the negated checked value to onCheckedChange.
      val source = remember { MutableInteractionSource() }
      return this.toggleable(
         checked, source, LocalIndication.current,
         enabled, role, onCheckedChange
      )
   }
}
