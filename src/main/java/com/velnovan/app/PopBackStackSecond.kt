package com.velnovan.app

import androidx.navigation.NavHostController

/**
 * Pops one back stack entry. If nothing can be popped, the false result is ignored.
 */
class PopBackStackSecond(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
