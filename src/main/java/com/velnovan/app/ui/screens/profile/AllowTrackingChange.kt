/*
 * Wraps a Boolean MutableState as a callback that stores each toggled value into it.
 */
package com.velnovan.app.ui.screens.profile

import androidx.compose.runtime.MutableState

internal class AllowTrackingChange(
    private val allowTracking: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        allowTracking.value = enabled
    }
}
