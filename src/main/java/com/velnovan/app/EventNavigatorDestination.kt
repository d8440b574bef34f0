/*
 * Supplies the event navigator destination's content: the screen receives the eventId path
 * argument and leaves through PopBackStackAction.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.screens.EventNavigatorScreen

/**
 * The {eventId} path argument names the event whose attempt the navigator opens.
 */
class EventNavigatorDestination(private val navController: NavHostController) {
    /**
     * A missing eventId is passed on as an empty string, and the screen is still shown.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        EventNavigatorScreen(
            eventId = entry.arguments?.getString("eventId").orEmpty(),
            onExit = PopBackStackAction(navController)
        )
    }
}
