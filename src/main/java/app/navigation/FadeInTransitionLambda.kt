/*
 * Returns a fresh fadeIn enter transition on each call, tweened over 700 ms from alpha 0 to full
 * opacity; the scope argument plays no part in the result.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn

object FadeInTransitionLambda : kotlin.jvm.functions.Function1<AnimatedContentTransitionScope<*>, EnterTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): EnterTransition {
        return fadeIn(
            animationSpec = tween(durationMillis = 700),
            initialAlpha = 0f
        )
    }
}
