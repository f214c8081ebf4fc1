/*
 * Applies a three-state toggle modifier built from the stored state, enabled flag, role and click
 * callback, with the current indication.
 */
package ui.compose.selection

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.selection.triStateToggleable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState

internal class TriStateToggleableModifier(
   val state: ToggleableState,
   val enabled: Boolean,
   val role: Role?,
   val onClick: () -> Unit,
) {
   // Builds on the receiver, so the modifiers before it in the chain are kept
   @Composable
   operator fun Modifier.invoke(): Modifier {
      val source = remember { MutableInteractionSource() }
      // Unlike the two-state toggle, a click reports no new value, so onClick must work out the
      // next state from the current one.
      return this.triStateToggleable(
         state, source, LocalIndication.current, enabled, role, onClick
      )
   }
}
