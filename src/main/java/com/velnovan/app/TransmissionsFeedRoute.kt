/*
 * Transmissions feed backed by a DispatchesViewModel from Hilt. Opening an item goes to its
 * reader, and writing goes to the editor with no slug.
 */
package com.velnovan.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen
import com.velnovan.app.ui.screens.dispatches.DispatchesViewModel
import com.velnovan.app.ui.screens.dispatches.TransmissionsFeedScreen

class TransmissionsFeedRoute(
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // hiltViewModel() obtains the view model from the current view-model store owner.
        val vm: DispatchesViewModel = hiltViewModel()
        // substringBefore('?') keeps the editor route up to its first '?' and drops any query
        // part; a route with no '?' is used whole.
        TransmissionsFeedScreen(
            viewModel = vm,
            onOpenDispatch = { slug -> navController.navigate(Screen.DispatchReader.route.replace("{slug}", slug)) },
            // Without a slug the editor starts a new dispatch.
            onWriteDispatch = { navController.navigate(Screen.DispatchEditor.route.substringBefore('?')) }
        )
    }

}
