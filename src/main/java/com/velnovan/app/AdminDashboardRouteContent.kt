/*
 * Renders the admin dashboard for a route and turns each of its callbacks into a controller
 * action. Back pops the stack, and the other four push the system events, user management,
 * announcements and copilot test routes.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen
import com.velnovan.app.ui.screens.admin.AdminDashboardScreen

internal class AdminDashboardRouteContent(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Each navigate call pushes a new entry on top of the dashboard, so popping back from
        // those screens returns here.
        AdminDashboardScreen(
            onNavigateBack = { navController.popBackStack() },
            onNavigateToSystemEvents = { navController.navigate(Screen.SystemEvents.route) },
            onNavigateToUserManagement = { navController.navigate(Screen.AdminUsers.route) },
            onNavigateToAnnouncements = { navController.navigate(Screen.AdminAnnouncements.route) },
            onNavigateToCopilotTest = { navController.navigate(Screen.AdminCopilotTest.route) },
        )
    }
}
