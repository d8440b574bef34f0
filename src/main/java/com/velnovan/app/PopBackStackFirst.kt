package com.velnovan.app

import androidx.navigation.NavHostController

/**
 * Pops one back stack entry when called, wherever a () -> Unit is expected.
 */
class PopBackStackFirst(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
