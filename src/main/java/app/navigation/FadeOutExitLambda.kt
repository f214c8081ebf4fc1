/*
 * Builds a Compose exit transition fading content to alpha 0 over a 700 ms tween, returning the
 * same spec for any scope passed in.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut

object FadeOutExitLambda : Function1<AnimatedContentTransitionScope<*>, ExitTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): ExitTransition {
        return fadeOut(
            animationSpec = tween(durationMillis = 700),
            targetAlpha = 0f
        )
    }
}
