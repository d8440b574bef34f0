/*
 * Renders the map destination and gives it a callback that takes an event id and opens that
 * event's navigator screen.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.screens.MapScreen

class MapRoute(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        MapScreen(
            onOpenEventNavigation = NavigateToEvent(navController),
        )
    }

}
