/*
 * A no-argument callback that pops the controller's top back stack entry.
 */
package com.velnovan.app

import androidx.navigation.NavHostController

class PopBackStackAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        // The Boolean result is dropped because the callback returns Unit.
        navController.popBackStack()
    }

}
