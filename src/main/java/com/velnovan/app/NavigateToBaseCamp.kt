/*
 * A no-argument callback that sends the shared controller to the base camp route.
 */
package com.velnovan.app

import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen

class NavigateToBaseCamp(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.BaseCamp.route)
    }

}
