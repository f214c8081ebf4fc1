package ui.compose.selection

internal class ToggleAction(
   val mode: Int, val value: Boolean, val callback: (Boolean) -> Unit
): () -> Unit {
   /**
    * All modes, unknown ones included, end in toggle, so mode never changes the outcome.
    */
   override operator fun invoke() = toggle()
   // Every mode hands the inverted value to the callback
   fun toggle() = callback(!value)
}
