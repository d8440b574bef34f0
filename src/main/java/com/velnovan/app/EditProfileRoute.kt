/*
 * Shows the profile editor with a ProfileViewModel from Hilt, and hands the editor a back callback
 * built on the shared navController.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.screens.profile.EditProfileScreen
import com.velnovan.app.ui.screens.profile.ProfileViewModel

class EditProfileRoute(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Scoped to this back stack entry; the profile it edits comes from the shared identity.
        val vm: ProfileViewModel = hiltViewModel()
        // A new PopBackStackAction is built on each composition, always over the same
        // navController.
        EditProfileScreen(viewModel = vm, onBack = PopBackStackAction(navController))
    }

}
