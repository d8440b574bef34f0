/*
 * Renders the user management screen for a route; its only callback, back, pops the host
 * controller's back stack, and neither the animation scope nor the entry is read.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.screens.admin.users.UserManagementScreen

internal class UserManagementRouteContent(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        UserManagementScreen(onNavigateBack = { navController.popBackStack() })
    }
}
