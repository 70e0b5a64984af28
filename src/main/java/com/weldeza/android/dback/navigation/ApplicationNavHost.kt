/*
 * Hosts the app's navigation graph inside a themed Scaffold and connects the caller's graph
 * builder to the navController held in the app content state. The scaffold takes system-bar space
 * out of its content padding, and the surface applies the padding that remains. Moving forward
 * slides the new screen in from the start edge while the old one fades out. Going back fades the
 * previous screen in while the current one slides out toward the end edge. Every animation runs
 * for 300 ms.
 */
package com.weldeza.android.dback.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost

import com.dravorix.ui.theme.LocalColors
import com.weldeza.android.dback.screen.AppContentState
import com.weldeza.android.dback.screen.rememberAppContentState

@Composable
fun ApplicationNavHost(
    modifier: Modifier = Modifier,
    state: AppContentState = rememberAppContentState(),
    startDestination: String,
    builder: NavGraphBuilder.() -> Unit
) {

    val background = LocalColors.current.background

    // Subtracting the system-bar insets from the default content insets means the padding handed
    // to the surface has no status-bar or navigation-bar space in it.
    val contentWindowInsets = ScaffoldDefaults.contentWindowInsets.exclude(WindowInsets.systemBars)

    Scaffold(
        modifier = modifier,
        containerColor = background,
        contentWindowInsets = contentWindowInsets
    ) { paddingValues ->

        Surface(
            modifier = Modifier.padding(paddingValues)
        ) {

            // Keyed on state so the lambda always reads the current navController. The back stack
            // is checked when the transition runs, not when it is remembered. The first
            // destination has no previous entry, so it appears without animation; later
            // destinations slide in.
            val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
                remember(state) {
                    {
                        if (state.navController.previousBackStackEntry == null)
                            EnterTransition.None
                        else
                            slideIntoContainer(
                                AnimatedContentTransitionScope.SlideDirection.Start,
                                animationSpec = tween(300)
                            )
                    }
                }

            // This lambda and the two after it capture nothing, so a plain remember keeps a single
            // instance for as long as the composition lives.
            val exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
                remember {
                    { fadeOut(animationSpec = tween(300)) }
                }

            val popEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
                remember {
                    { fadeIn(animationSpec = tween(300)) }
                }

            val popExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
                remember {
                    {
                        slideOutOfContainer(
                            AnimatedContentTransitionScope.SlideDirection.End,
                            animationSpec = tween(300)
                        )
                    }
                }

            // NavHost uses these four lambdas as the defaults for any destination the builder adds
            // without its own transitions.
            NavHost(
                navController = state.navController,
                startDestination = startDestination,
                modifier = Modifier.fillMaxSize(),
                enterTransition = enterTransition,
                exitTransition = exitTransition,
                popEnterTransition = popEnterTransition,
                popExitTransition = popExitTransition,
                builder = builder
            )
        }
    }
}
