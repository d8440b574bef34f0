/*
 * Wraps the navigation controller as a no-argument callback that opens the admin dashboard route.
 */
package com.velnovan.app

import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen

class NavigateToAdminDashboard(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.AdminDashboard.route)
    }

}
