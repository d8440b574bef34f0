package com.velnovan.app.ui.screens.profile.components

import androidx.compose.runtime.MutableState

internal class TrackingChangeHandler(
    private val allowTrackingDelegate: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Writes straight to the state that the save action later reads.
        allowTrackingDelegate.value = value
    }
}
