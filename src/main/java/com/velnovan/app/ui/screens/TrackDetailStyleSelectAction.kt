/*
 * Stores the chosen style name in shared state and then hides the style dialog, so one selection
 * both saves and closes.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

internal class TrackDetailStyleSelectAction(
    private val styleName: MutableState<String>, private val showStyleDialog: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(it: String) {
        styleName.value = it
        showStyleDialog.value = false
    }
}
