/*
 * Callable that hides help by setting the shared showHelp state false.
 */
package com.velnovan.app.ui.screens.ride.layers

import androidx.compose.runtime.MutableState

class HudLayerDismissHelp(private val showHelp: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showHelp.value = false
    }
}
