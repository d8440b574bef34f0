/*
 * Closes the track manager by setting the shared Boolean state to false each time it is invoked.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissTrackManager(
    private val showTrackManager: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showTrackManager.value = false
    }
}
