/*
 * Renders the home screen and connects each of its callbacks to a small action object that calls
 * navigate on the shared controller when invoked.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.screens.HomeScreen

class HomeRoute(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // These action objects are rebuilt on each recomposition. Building one only stores the
        // controller and does not navigate, so new instances cause no side effect until a callback
        // fires. The same controller backs every action, so all of them push onto one back stack.
        HomeScreen(
            onStartRide   = NavigateToRide(navController),
            onViewEvents  = NavigateToEvents(navController),
            onViewProfile = NavigateToProfile(navController),
            onViewHistory = NavigateToHistory(navController),
            onOpenBaseCamp = NavigateToBaseCamp(navController),
            onSettings    = NavigateToSettings(navController),
            onAdminDashboard = NavigateToAdminDashboard(navController),
            onScanner = NavigateToScanner(navController),
            onMeetingPoint = NavigateToOnboardingMap(navController),
            onOpenMapLab   = NavigateToMapLab(navController),
            onOpenTransmissions = NavigateToTransmissionsFeed(navController),
            onOpenRoadbook = NavigateToRoadbookViewer(navController),
        )
    }

}
