/*
 * Holds the composable content for the event configuration destination, built once per destination
 * instance over the shared navController.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.screens.wild.EventConfigScreen

/**
 * The generated event's id goes to NavigateToEvent, which opens its navigator on top.
 */
class EventConfigDestination(private val navController: NavHostController) {
    /**
     * Each composition creates a fresh NavigateToEvent for the screen's callback.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        EventConfigScreen(onEventGenerated = NavigateToEvent(navController))
    }
}
