/*
 * Replays one of two composable calls, chosen by kind: the graph-based NavHost for kinds 0, 1 and
 * 2, or AnimatedEnterExitImpl for any other kind. The private constructor stores both shapes in
 * one set of loosely typed slots. The two public constructors decide which argument lands in which
 * slot, and invoke casts each slot back to the type its branch needs. The file-wide suppressions
 * permit those unchecked casts and references to library members not normally visible here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedEnterExitImpl
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.OnLookaheadMeasured
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

/**
 * Restart lambda that calls the graph based [NavHost] again (kinds 0, 1 and 2)
 * or [AnimatedEnterExitImpl] (any other kind) with the captured arguments.
 */
class NavHostOrTransitionLambda private constructor(
    val kind: Int,
    val controller: Any?,
    val graph: Any?,
    val modifier: Modifier,
    val alignment: Any?,
    val transitionBuilder: Function1<*, *>,
    val contentBuilder: Function<*>,
    val exitContent: Any?,
    val content: Function<*>,
    val changedFlags: Int,
    val defaultMask: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Packs an AnimatedEnterExitImpl call with kind fixed at 3. transition goes in controller,
     * enter in graph, exit in alignment, visible in transitionBuilder, shouldDisposeBlock in
     * contentBuilder, onLookaheadMeasured in exitContent and content in content. This matches the
     * casts of the else branch in invoke.
     */
    constructor(
        transition: Transition<*>,
        visible: Function1<*, *>,
        modifier: Modifier,
        enter: EnterTransition,
        exit: ExitTransition,
        shouldDisposeBlock: Function2<*, *, *>,
        onLookaheadMeasured: OnLookaheadMeasured?,
        content: Function3<*, *, *, *>,
        changedFlags: Int,
        defaultMask: Int
    ) : this(
        3,
        transition,
        enter,
        modifier,
        exit,
        visible,
        shouldDisposeBlock,
        onLookaheadMeasured,
        content,
        changedFlags,
        defaultMask
    )

    /**
     * Packs a NavHost call; the four transition lambdas occupy transitionBuilder, contentBuilder,
     * exitContent and content in enter, exit, pop-enter, pop-exit order. kind must be 0, 1 or 2,
     * since any other value sends these arguments through the else branch, where casting the
     * NavHostController to Transition would throw.
     */
    constructor(
        controller: NavHostController,
        graph: NavGraph,
        modifier: Modifier,
        alignment: Alignment,
        enterTransition: Function1<*, *>,
        exitTransition: Function1<*, *>,
        popEnterTransition: Function1<*, *>,
        popExitTransition: Function1<*, *>,
        changedFlags: Int,
        defaultMask: Int,
        kind: Int
    ) : this(
        kind,
        controller,
        graph,
        modifier,
        alignment,
        enterTransition,
        exitTransition,
        popEnterTransition,
        popExitTransition,
        changedFlags,
        defaultMask
    )

    /**
     * As in the other restart lambda, the changed value passed on is changedFlags with bit 1 set,
     * so 0 becomes 1 and 6 becomes 7.
     */
    override fun invoke(composer: Composer, changed: Int) {
        val restart: @Composable () -> Unit = {
            when (kind) {
                // Slots are cast back in constructor order, so reordering a constructor's
                // delegation without matching this list hands NavHost the wrong transition
                // lambdas.
                0, 1, 2 ->
                    NavHost(
                        controller as NavHostController,
                        graph as NavGraph,
                        modifier,
                        alignment as Alignment,
                        transitionBuilder as AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition,
                        contentBuilder as AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition,
                        exitContent as AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition,
                        content as AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition
                    )
                else ->
                    AnimatedEnterExitImpl(
                        controller as Transition<Any?>,
                        transitionBuilder as (Any?) -> Boolean,
                        modifier,
                        graph as EnterTransition,
                        alignment as ExitTransition,
                        contentBuilder as (EnterExitState, EnterExitState) -> Boolean,
                        exitContent as OnLookaheadMeasured?,
                        content as @Composable AnimatedVisibilityScope.() -> Unit
                    )
            }
        }
        // At runtime a composable lambda is a (Composer, Int) -> Unit, so the caller's composer is handed over here.
        (restart as (Composer, Int) -> Unit)(composer, changedFlags or 1)
    }
}
