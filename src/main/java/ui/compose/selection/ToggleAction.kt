package ui.compose.selection

internal class ToggleAction(
   val mode: Int, val value: Boolean, val callback: (Boolean) -> Unit
): () -> Unit {
   /**
    * All modes, unknown ones included, end in toggle, so mode never changes the outcome.
    */
   override operator fun invoke() = when (mode) {
      0 -> toggle()
      1 -> toggle()
      2 -> toggle()
      3 -> toggle()
      else -> toggle()
   }
   // Every mode hands the inverted value to the callback
   fun toggle() = when (mode) {
      0 -> callback(!value)
      1 -> callback(!value)
      2 -> callback(!value)
      3 -> callback(!value)
      else -> callback(!value)
   }
}
