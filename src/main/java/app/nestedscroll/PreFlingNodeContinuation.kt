/*
 * Calls the node's onPreFling with zero velocity and returns its result.
 */
package app.nestedscroll

import androidx.compose.ui.input.nestedscroll.NestedScrollNode
import androidx.compose.ui.unit.Velocity

private suspend fun preFlingNode(node: NestedScrollNode): Velocity = node.onPreFling(Velocity.Zero)
