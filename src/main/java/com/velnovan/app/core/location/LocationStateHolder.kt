/*
 * Holds app-wide location, tracking and camera-alert state as StateFlows in one injected
 * singleton. Location, heading and camera alert are exposed read-only and change only through
 * their update methods, while the tracking flags and counters are public mutable flows that any
 * holder can write directly.
 */
package com.velnovan.app.core.location

import android.location.Location
import com.velnovan.app.core.data.db.entities.SpeedCameraEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Stores shared location states in memory.
 */
@Singleton
class LocationStateHolder @Inject constructor() {
    private val _currentLocation = MutableStateFlow<Location?>(null)
    val currentLocation: StateFlow<Location?> = _currentLocation.asStateFlow()

    /**
     * Starts at 0f, the same value as a north heading, before any update arrives.
     */
    private val _currentHeading = MutableStateFlow<Float>(0f)
    val currentHeading: StateFlow<Float> = _currentHeading.asStateFlow()

    val isTracking = MutableStateFlow(false)
    val isPaused = MutableStateFlow(false)
    val isAutoPaused = MutableStateFlow(false)
    val distanceMeters = MutableStateFlow(0f)
    val durationSeconds = MutableStateFlow(0L)
    val maxSpeedMs = MutableStateFlow(0f)

    val recoveredTrackId = MutableStateFlow<Long?>(null)
    val activeTrackId = MutableStateFlow<Long?>(null)
    val isLiveBeaconActive = MutableStateFlow(false)
    val activeSquadCode = MutableStateFlow<String?>(null)
    val isEmergencyActive = MutableStateFlow(false)
    val isStoppedActive = MutableStateFlow(false)

    fun updateLocation(loc: Location?) {
        _currentLocation.value = loc
    }

    fun updateHeading(heading: Float) {
        _currentHeading.value = heading
    }

    /**
     * Null means no alert; SpeedCameraAlertEngine sets it to the nearest qualifying camera and
     * clears it when none is left.
     */
    private val _activeCameraAlert = MutableStateFlow<CameraAlertState?>(null)
    val activeCameraAlert: StateFlow<CameraAlertState?> = _activeCameraAlert.asStateFlow()

    fun updateCameraAlert(alert: CameraAlertState?) {
        _activeCameraAlert.value = alert
    }

    /**
     * Adds a signed offset and clamps at zero, so 30 m with an offset of -50 m gives 0 m.
     */
    fun adjustDistance(offsetMeters: Float) {
        distanceMeters.value = (distanceMeters.value + offsetMeters).coerceAtLeast(0f)
    }

    /**
     * distanceMeters is the camera distance truncated to whole meters.
     */
    data class CameraAlertState(
        val camera: SpeedCameraEntity,
        val distanceMeters: Int
    )
}
