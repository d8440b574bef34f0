/*
 * Opens the detail screen for the numeric track id in the route, with back handled by
 * PopBackStackAction on the shared navController.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.screens.TrackDetailScreen

class TrackDetailRoute(
    private val navController: NavHostController
) {
    /**
     * A missing or non-numeric id, for example "abc", makes toLongOrNull return null, and then the
     * route draws nothing.
     */
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // The route has no declared argument types, so trackId arrives as a string.
        val trackId = backStackEntry.arguments?.getString("trackId")?.toLongOrNull() ?: return
        TrackDetailScreen(trackId = trackId, onBack = PopBackStackAction(navController))
    }

}
