/*
 * Forwards the user location of every ride UI state to the wrapped collector, nulls included.
 */
package com.velnovan.app.ui.screens

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector

internal class UserLocationCollector(
    private val collector: FlowCollector<Location?>,
) : FlowCollector<RideUiState> {
    override suspend fun emit(value: RideUiState) {
        collector.emit(value.userLocation)
    }
}
