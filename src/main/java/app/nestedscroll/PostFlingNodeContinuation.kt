/*
 * Calls the node's onPostFling with zero consumed and zero available velocity and returns its
 * Velocity.
 */
package app.nestedscroll

import androidx.compose.ui.input.nestedscroll.NestedScrollNode
import androidx.compose.ui.unit.Velocity

private suspend fun postFlingNode(node: NestedScrollNode): Velocity =
    node.onPostFling(Velocity.Zero, Velocity.Zero)
