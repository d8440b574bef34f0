/*
 * Hosts the ride screen as a navigation destination whose only action pops back to the previous
 * entry.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.screens.RideScreen

class RideDestination(private val navController: NavHostController) {
    /**
     * Pops only the top entry; its Boolean result, false when nothing was popped, is not used.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        RideScreen(
            onBack = { navController.popBackStack() }
        )
    }
}
