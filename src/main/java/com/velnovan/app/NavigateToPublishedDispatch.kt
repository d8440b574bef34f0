/*
 * A function object taking a slug, which builds the reader route from it and clears the editor off
 * the back stack.
 */
package com.velnovan.app

import androidx.navigation.NavHostController
import com.velnovan.app.ui.navigation.Screen

/**
 * Called with the slug of the dispatch just published: the editor is popped and the reader of
 * that dispatch opens in its place.
 */
class NavigateToPublishedDispatch(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(slug: String) {
        navController.navigate(Screen.DispatchReader.route.replace("{slug}", slug)) {
            // inclusive also removes the editor entry itself, so pressing back from the reader
            // skips the editor.
            popUpTo(Screen.DispatchEditor.route) { inclusive = true }
        }
    }

}
