/*
 * Triggers a weather refresh on a location update only while no weather is held; the location
 * value itself is unused.
 */
package com.velnovan.app.ui.screens

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector

internal class WeatherLocationCollector(
    private val viewModel: RideViewModel,
) : FlowCollector<Location?> {
    override suspend fun emit(value: Location?) {
        if (viewModel._weatherState.value == null) {
            viewModel.refreshWeather()
        }
    }
}
