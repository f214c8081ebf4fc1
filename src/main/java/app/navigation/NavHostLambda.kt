/*
 * Replays a NavHost call that takes a start destination string. The constructor captures every
 * NavHost argument plus the composer flags. invoke rebuilds that call as a composable lambda and
 * runs it with the caller's composer. All fields are vals, so the same instance can be invoked on
 * each restart and always issues a NavHost call with the same arguments.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

/**
 * Restart lambda that calls the start destination based [NavHost] again with the captured arguments.
 */
class NavHostLambda(
    val controller: NavHostController,
    val startDestination: String,
    val modifier: Modifier,
    val contentAlignment: Alignment,
    val route: String?,
    val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition,
    val exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition,
    val popEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition,
    val popExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition,
    val builder: NavGraphBuilder.() -> Unit,
    val changedFlags: Int,
    val defaultMask: Int
) : Function2<Composer, Int, Unit> {
        /**
         * Each call rebuilds the restart lambda and runs it in the caller's composition. The
         * changed flags handed on are the captured changedFlags with bit 1 ORed in, so 4 becomes 5
         * and 5 stays 5.
         */
        override fun invoke(composer: Composer, changed: Int) {
            // The lambda closes over the constructor fields, so NavHost receives exactly the ten
            // captured values in its positional order, with builder last as the graph definition.
            val restart: @Composable () -> Unit = {
                NavHost(
                    controller,
                    startDestination,
                    modifier,
                    contentAlignment,
                    route,
                    enterTransition,
                    exitTransition,
                    popEnterTransition,
                    popExitTransition,
                    builder
                )
            }
            // At runtime a composable lambda is a (Composer, Int) -> Unit, so the caller's composer is handed over here.
            @Suppress("UNCHECKED_CAST")
            (restart as (Composer, Int) -> Unit)(composer, changedFlags or 1)
        }
    }
