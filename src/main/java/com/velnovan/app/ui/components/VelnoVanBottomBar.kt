/*
 * Draws the app's bottom navigation with one item per entry in bottomBarTabs. An item is selected
 * when the current back-stack destination's route equals that screen's route. Tapping a different
 * tab navigates to its route, popping back to Home and launching single-top. Tapping the tab
 * already shown does nothing.
 */
package com.velnovan.app.ui.components

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.velnovan.app.R
import com.velnovan.app.ui.navigation.Screen

/**
 * The main tabs, each with its title_* label and its screen's icon. The Map tab is the only way
 * into the map screen.
 */
private val bottomBarTabs = listOf(
    Screen.Home to R.string.title_home,
    Screen.Map to R.string.title_map,
    Screen.Events to R.string.title_events,
    Screen.History to R.string.title_history,
    Screen.Profile to R.string.title_profile,
)

@Composable
fun VelnoVanBottomBar(navController: NavHostController) {
    // Observing the back stack as state makes the bar recompose whenever navigation happens,
    // including navigation started outside the bar, so the highlighted tab always follows the
    // screen shown.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // The route is null until a destination exists, and then no tab matches.
    val currentRoute = navBackStackEntry?.destination?.route

    NavigationBar(containerColor = MaterialTheme.colorScheme.surface) {
        // List order is item order across the bar.
        bottomBarTabs.forEach { (screen, labelResId) ->
            NavigationBarItem(
                selected = currentRoute == screen.route,
                onClick = {
                    if (currentRoute != screen.route) {
                        // The guard above skips navigating to the route already on screen.
                        navController.navigate(screen.route) {
                            // Home stays at the bottom of the stack; the tab above it is replaced.
                            popUpTo(Screen.Home.route)
                            // Single-top reuses a destination already on top. For example, tapping
                            // Home from Map pops back to the existing Home and adds no second
                            // copy.
                            launchSingleTop = true
                        }
                    }
                },
                icon = { Icon(screen.icon, contentDescription = null) },
                label = { Text(stringResource(labelResId)) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = MaterialTheme.colorScheme.onPrimary,
                    selectedTextColor = MaterialTheme.colorScheme.primary,
                    indicatorColor = MaterialTheme.colorScheme.primary,
                    unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                ),
            )
        }
    }
}
