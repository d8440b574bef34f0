/*
 * Builds the events list destination, turning the screen's join and create callbacks into
 * navigation calls on the shared controller.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen
import com.velnovan.app.ui.screens.EventsScreen

class EventsDestination(private val navController: NavHostController) {
    /**
     * Join fills the {eventId} placeholder by plain text replacement, so id "42" gives the
     * navigator route with 42 in its place; create pushes the fixed config route.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        EventsScreen(
            onJoinEvent = { eventId ->
                navController.navigate(Screen.EventNavigator.route.replace("{eventId}", eventId))
            },
            onCreateEvent = {
                navController.navigate(Screen.EventConfig.route)
            }
        )
    }
}
