/*
 * Renders the settings screen for a route, passing it the auth repository and handling back and
 * logout. Logout runs in the injected coroutine scope: it calls the login view model's logout and
 * then navigates to the login route.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.ui.navigation.Screen
import com.velnovan.app.ui.screens.SettingsScreen
import com.velnovan.app.ui.screens.auth.LoginViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SettingsRouteContent(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val loginViewModel: LoginViewModel,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        SettingsScreen(
            authRepository = authRepository,
            onNavigateBack = { navController.popBackStack() },
            onLogout = {
                scope.launch {
                    // Both steps run in order in one coroutine, so navigation starts only after
                    // logout returns; if logout throws, navigation does not happen.
                    loginViewModel.logout()
                    // Clear the back stack so the user cannot return to signed-in screens
                    navController.navigate(Screen.Login.route) {
                        // Popping up to the root graph's own id with inclusive = true also removes
                        // the graph's start destination, leaving nothing beneath the login entry.
                        popUpTo(navController.graph.id) { inclusive = true }
                    }
                }
            },
        )
    }
}
