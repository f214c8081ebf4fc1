/*
 * Builds a Compose enter transition, a 700 ms tween fading from alpha 0 to full opacity, and
 * returns the same spec whatever scope is passed.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn

object FadeInEnterLambda : Function1<AnimatedContentTransitionScope<*>, EnterTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): EnterTransition {
        return fadeIn(
            animationSpec = tween(durationMillis = 700),
            initialAlpha = 0f
        )
    }
}
