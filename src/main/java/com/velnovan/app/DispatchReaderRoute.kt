/*
 * Renders the dispatch reader for the slug in the back stack entry, using a DispatchesViewModel
 * from Hilt. Going back is handled by PopBackStackAction on the shared navController, and editing
 * opens the editor route for the given slug.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen
import com.velnovan.app.ui.screens.dispatches.DispatchReaderScreen
import com.velnovan.app.ui.screens.dispatches.DispatchesViewModel

class DispatchReaderRoute(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // With no slug argument the route draws nothing.
        val slug = backStackEntry.arguments?.getString("slug") ?: return
        val vm: DispatchesViewModel = hiltViewModel()
        // The editor route gets its {slug} placeholder replaced by the slug passed to the
        // callback.
        DispatchReaderScreen(
            slug = slug, viewModel = vm,
            onBack = PopBackStackAction(navController),
            onNavigateToEditor = { editSlug -> navController.navigate(Screen.DispatchEditor.route.replace("{slug}", editSlug)) }
        )
    }

}
