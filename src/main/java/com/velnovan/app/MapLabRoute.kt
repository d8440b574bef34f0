/*
 * Shows the Map Lab screen as a navigation destination, where back pops the stack and the regions
 * action pushes the region selector on top.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen
import com.velnovan.app.ui.screens.offline.MapLabScreen

class MapLabRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Map Lab stays on the back stack under the selector, so the selector can find it as the
        // previous entry.
        MapLabScreen(
            onBack = { navController.popBackStack() },
            onNavigateToRegions = { navController.navigate(Screen.RegionSelector.route) }
        )
    }
}
