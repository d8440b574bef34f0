package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen
import com.velnovan.app.ui.screens.offline.RegionSelectorScreen

class RegionSelectorRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Back pops one entry. onDownload does nothing, so the screen stays where it is after a
        // download is chosen.
        // Opened from Map Lab, the region is downloaded by Map Lab's own view model, which lists it
        // once; a second one would list the finished download twice.
        val mapLabEntry = remember {
            navController.previousBackStackEntry?.takeIf { it.destination.route == Screen.MapLab.route }
        }
        RegionSelectorScreen(
            onBack = { navController.popBackStack() },
            onDownload = {},
            viewModel = if (mapLabEntry != null) hiltViewModel(mapLabEntry) else hiltViewModel()
        )
    }
}
