/*
 * Renders the system events screen for a route, and its back action pops the controller's back
 * stack; the animation scope and back stack entry are not read.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.screens.admin.SystemEventsScreen

internal class SystemEventsRouteContent(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        SystemEventsScreen(onNavigateBack = { navController.popBackStack() })
    }
}
