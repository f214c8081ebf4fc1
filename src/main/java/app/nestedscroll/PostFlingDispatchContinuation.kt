/*
 * Dispatches a post-fling to nested scroll parents with zero consumed and zero available velocity,
 * returning their result.
 */
package app.nestedscroll

import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.unit.Velocity

private suspend fun postFlingDispatch(dispatcher: NestedScrollDispatcher): Velocity =
    dispatcher.dispatchPostFling(Velocity.Zero, Velocity.Zero)
