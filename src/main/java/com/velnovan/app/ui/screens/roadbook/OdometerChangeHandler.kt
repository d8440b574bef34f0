/*
 * Callback that overwrites the shared odometer state with the reported kilometre value, unchanged
 * and unclamped.
 */
package com.velnovan.app.ui.screens.roadbook

import androidx.compose.runtime.MutableState

internal class OdometerChangeHandler(
  private val currentOdometer: MutableState<Double>,
) : (Double) -> Unit {
    override fun invoke(km: Double) {
        currentOdometer.value = km
    }
}
