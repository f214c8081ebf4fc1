/*
 * Dispatches a pre-fling with zero available velocity and returns the Velocity that the parents
 * report.
 */
package app.nestedscroll

import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.unit.Velocity

private suspend fun preFlingDispatch(dispatcher: NestedScrollDispatcher): Velocity =
    dispatcher.dispatchPreFling(Velocity.Zero)
