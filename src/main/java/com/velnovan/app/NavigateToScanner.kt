/*
 * Turns the navigation controller into a callback that opens the scanner route.
 */
package com.velnovan.app

import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen

class NavigateToScanner(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Scanner.route)
    }

}
