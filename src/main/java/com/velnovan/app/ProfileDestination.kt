/*
 * Builds the profile destination: logout runs in the given coroutine scope and then resets
 * navigation to the login screen, while each other profile action pushes one fixed route onto the
 * back stack.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen
import com.velnovan.app.ui.screens.auth.LoginViewModel
import com.velnovan.app.ui.screens.profile.ProfileScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProfileDestination(private val scope: CoroutineScope, private val loginViewModel: LoginViewModel, private val navController: NavHostController) {
    /**
     * Each callback reads the injected controller only when invoked; the four plain navigate calls
     * keep profile below the new screen, so Back returns here.
     */
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ProfileScreen(
            onLogout = {
                scope.launch {
                    // Navigation waits until logout returns, since both steps run in order inside
                    // one launched coroutine.
                    loginViewModel.logout()
                    // Clear the back stack so the login screen becomes the new root
                    navController.navigate(Screen.Login.route) {
                        // inclusive = true also removes the start destination itself, so Back on
                        // the login screen cannot reach profile or anything earlier.
                        popUpTo(navController.graph.startDestinationId) { inclusive = true }
                    }
                }
            },
            onNavigateToScanner = {
                navController.navigate(Screen.Scanner.route)
            },
            onNavigateToEditProfile = {
                navController.navigate(Screen.EditProfile.route)
            },
            onNavigateToSettings = {
                navController.navigate(Screen.Settings.route)
            },
            onNavigateToEmailVerification = {
                navController.navigate(Screen.EmailVerification.route)
            }
        )
    }
}
