package com.velnovan.app.ui.screens

import android.location.Location
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import org.osmdroid.util.GeoPoint

/**
 * Collector for user location updates.
 * Updates the UI state with the latest location and records the path while recording and not paused.
 */
internal class LocationFlowCollector(
    private val viewModel: RideViewModel
) : FlowCollector<Location> {
    override suspend fun emit(value: Location) {
        // The location reaches the UI on every fix, even when not recording or paused.
        viewModel._uiState.update { it.copy(userLocation = value) }
        
        val recording = viewModel.isRecording.value
        val paused = viewModel.isPaused.value
        
        // Fixes received while paused are dropped, so after resuming, the path joins straight to
        // the next point.
        if (recording && !paused) {
            viewModel._recordedPath.update { it + GeoPoint(value.latitude, value.longitude) }
        }
        
        // Sensor collection depends on whether the user is currently moving.
        val isMoving = value.hasSpeed() && value.speed > 1.5f
        // Location speed is in metres per second. A fix without speed counts as not moving.
        viewModel.updateSensorCollection(isMoving)
    }
}
