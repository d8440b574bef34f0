/*
 * Shows the track history and opens the detail screen of whichever track is chosen.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen
import com.velnovan.app.ui.screens.HistoryScreen

class HistoryRoute(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // The numeric id is written into {trackId} as text, for example 42 becomes "42", and
        // TrackDetailRoute parses it back with toLongOrNull.
        HistoryScreen(
            onOpenTrack = { id -> navController.navigate(Screen.TrackDetail.route.replace("{trackId}", id.toString())) }
        )
    }

}
