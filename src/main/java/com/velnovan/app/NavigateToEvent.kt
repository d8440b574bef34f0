/*
 * A callback that takes an event id and navigates to the event navigator route built from it.
 */
package com.velnovan.app

import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen

class NavigateToEvent(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(eventId: String) {
        // Every literal "{eventId}" in the pattern is replaced with the id as given, so the id
        // "42" fills each placeholder with 42.
        navController.navigate(
            Screen.EventNavigator.route.replace("{eventId}", eventId))
    }

}
