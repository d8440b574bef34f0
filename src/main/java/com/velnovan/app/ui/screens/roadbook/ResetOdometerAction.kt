/*
 * Callback that sets the shared odometer state back to 0.0 kilometres.
 */
package com.velnovan.app.ui.screens.roadbook

import androidx.compose.runtime.MutableState

internal class ResetOdometerAction(
  private val currentOdometer: MutableState<Double>,
) : () -> Unit {
    override fun invoke() {
        currentOdometer.value = 0.0
    }
}
