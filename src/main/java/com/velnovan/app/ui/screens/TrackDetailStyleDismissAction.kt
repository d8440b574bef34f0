/*
 * Closes the style dialog by setting its shared visibility state to false.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

internal class TrackDetailStyleDismissAction(private val showStyleDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showStyleDialog.value = false
    }
}
