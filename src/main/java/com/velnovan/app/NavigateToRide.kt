/*
 * A no-argument callback that pushes the ride route onto the controller's back stack.
 */
package com.velnovan.app

import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen

class NavigateToRide(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Ride.route)
    }

}
