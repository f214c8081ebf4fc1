/*
 * Returns a fresh fadeOut exit transition on each call, a 700 ms tween ending at alpha 0; the
 * scope argument does not affect the result at all.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut

object FadeOutTransitionLambda : kotlin.jvm.functions.Function1<AnimatedContentTransitionScope<*>, ExitTransition> {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): ExitTransition {
        return fadeOut(
            animationSpec = tween(durationMillis = 700),
            targetAlpha = 0f
        )
    }
}
