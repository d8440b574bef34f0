/*
 * Exposes the injected location holder's data to the UI. Speed is derived from each location
 * update as a plain Flow, so it has no current value and is recomputed per collector. Heading and
 * location pass straight through as the holder's own StateFlows.
 */
package com.velnovan.app.ui.screens.roadbook

import android.location.Location
import androidx.lifecycle.ViewModel
import com.velnovan.app.core.location.LocationStateHolder
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

// ─── ViewModel ────────────────────────────────────────────────────────────────

@HiltViewModel
class RoadbookViewModel @Inject constructor(
    private val locationState: LocationStateHolder
) : ViewModel() {

    // Location speed (m/s) converted to km/h; 0 when no location is known
    val speedKmh: Flow<Float> = locationState.currentLocation.map { loc ->
        (loc?.speed ?: 0f) * 3.6f
    }

    /**
     * This is the holder's StateFlow reference itself, with no mapping in between.
     */
    val heading: StateFlow<Float> = locationState.currentHeading
    /**
     * This is null whenever the holder has no location, and speedKmh reads that as 0 km/h.
     */
    val currentLocation: StateFlow<Location?> = locationState.currentLocation
}
