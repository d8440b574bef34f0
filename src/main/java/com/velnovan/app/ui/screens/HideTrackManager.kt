/*
 * Callback that closes the track manager by setting its shown flag to false.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState

internal class HideTrackManager(
    private val showTrackManager: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showTrackManager.value = false
    }
}
