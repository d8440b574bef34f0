/*
 * Shows the announcement manager screen as a navigation destination, and its back action pops one
 * entry off the controller's back stack.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.screens.admin.announcements.AnnouncementManagerScreen

class AnnouncementManagerRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Back returns to whichever destination opened this one.
        AnnouncementManagerScreen(onBack = { navController.popBackStack() })
    }
}
