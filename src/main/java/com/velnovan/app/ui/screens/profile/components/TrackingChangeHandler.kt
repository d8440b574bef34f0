/*
 * Writes the tracking toggle's new Boolean value into the shared Compose state.
 */
package com.velnovan.app.ui.screens.profile.components

import androidx.compose.runtime.MutableState

internal class TrackingChangeHandler(
    private val allowTracking: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        allowTracking.value = value
    }
}
