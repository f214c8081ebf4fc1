/*
 * Launches three selection gesture coroutines on the given scope, for selection start, drag with
 * start and stop callbacks, and selection end. UNDISPATCHED runs each body at once in the caller's
 * frame until its first suspension, so all three are listening before invoke returns.
 */
package app.selection

import androidx.compose.foundation.text2.input.internal.selection.TextFieldSelectionState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SelectionGestureLambda(
    private val state: TextFieldSelectionState,
    private val pointerInputScope: PointerInputScope,
    private val onStart: () -> Unit,
    private val onStop: () -> Unit
) : suspend (CoroutineScope) -> Job {
    override suspend fun invoke(coroutineScope: CoroutineScope): Job {
        coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
            awaitSelectionStart(state, pointerInputScope)
        }
        coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
            handleSelectionDrag(state, pointerInputScope, onStart, onStop)
        }
        // Only this third Job is returned; the first two stay tied to the scope alone.
        return coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
            handleSelectionEnd(state, pointerInputScope, onStart)
        }
    }
}
