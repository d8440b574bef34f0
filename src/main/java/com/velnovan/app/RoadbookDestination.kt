/*
 * Shows the roadbook viewer as a navigation destination, with its back action removing this entry
 * from the controller's stack.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.screens.roadbook.RoadbookViewerScreen

class RoadbookDestination(private val navController: NavHostController) {
    /**
     * No route arguments are read from the back stack entry; the viewer gets only the back
     * callback.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        RoadbookViewerScreen(
            onBack = { navController.popBackStack() }
        )
    }
}
