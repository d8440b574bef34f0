/*
 * Renders the dispatch editor destination by pairing a Hilt-provided view model with two callbacks
 * bound to one controller: one pops back and one opens the published dispatch.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.screens.dispatches.DispatchEditorScreen
import com.velnovan.app.ui.screens.dispatches.DispatchesViewModel

class DispatchEditorRoute(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // The slug is null when the entry has no arguments or no "slug" key, and the screen
        // receives it as given.
        val slug = backStackEntry.arguments?.getString("slug")
        val vm: DispatchesViewModel = hiltViewModel()
        DispatchEditorScreen(
            slug = slug, viewModel = vm,
            onBack     = PopBackStackAction(navController),
            onPublished = NavigateToPublishedDispatch(navController)
        )
    }

}
