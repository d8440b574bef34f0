package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.screens.offline.RegionSelectorScreen

class RegionSelectorRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Back pops one entry. onDownload does nothing, so the screen stays where it is after a
        // download is chosen.
        RegionSelectorScreen(
            onBack = { navController.popBackStack() },
            onDownload = {}
        )
    }
}
