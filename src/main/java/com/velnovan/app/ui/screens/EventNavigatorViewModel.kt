/*
 * Merges location fixes, compass heading and ActiveEventManager's target and surrender flags into
 * one WildModeState flow, with distance, bearing and relative bearing to the target. Each emission
 * also adds the metres between successive fixes to a running total. Each emission with a target
 * sends a progress report while the repository holds an attempt id. completeMission reads that
 * running total, stores a local completion record, then asks the server to complete the event.
 */
package com.velnovan.app.ui.screens

import android.location.Location
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.data.location.LocationProvider
import com.velnovan.app.core.data.repository.EventRepository
import com.velnovan.app.core.data.repository.SettingsRepository
import com.velnovan.app.core.data.repository.WildCompletion
import com.velnovan.app.core.data.sensors.SensorProvider
import com.velnovan.app.core.domain.ActiveEventManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * EventNavigatorViewModel — state engine for Wild Mode destination navigation.
 *
 * Combines GPS and compass streams to drive the Event Navigator screen.
 */
@HiltViewModel
class EventNavigatorViewModel @Inject constructor(
    private val eventRepository: EventRepository,
    private val settingsRepository: SettingsRepository,
    locationProvider: LocationProvider,
    sensorProvider: SensorProvider
) : ViewModel() {

    val badassVoiceEnabled: StateFlow<Boolean> = settingsRepository.badassVoiceEnabled

    /**
     * Reads the current value and writes its negation, so each call flips the setting.
     */
    fun toggleCopilotMute() {
        settingsRepository.setBadassVoiceEnabled(!settingsRepository.badassVoiceEnabled.value)
    }

    // Metres ridden between the fixes seen here: the run's distance at completion.
    private var lastLocation: Location? = null
    /**
     * Changed only inside the uiState combine block, so distance accrues only while uiState is
     * collected. After a pause, lastLocation is kept, so the next fix adds the whole gap in one
     * step.
     */
    private var travelledMeters = 0f

    /** Opens the attempt on the server; its id lets the progress reports below go out. */
    fun startAttempt(eventId: String) {
        // Launched in viewModelScope, so it is cancelled if the ViewModel is cleared first.
        viewModelScope.launch { eventRepository.startAttempt(eventId) }
    }

    /**
     * combine waits until all four sources have emitted, then re-runs on any change. Upstream
     * stops 5 s after the last collector leaves; until the first emission, the state holds only
     * the current event.
     */
    val uiState: StateFlow<WildModeState> = combine(
        locationProvider.locationUpdates,
        sensorProvider.heading,
        ActiveEventManager.currentTarget,
        ActiveEventManager.isSurrendered
    ) { location, heading, target, surrendered ->
        travelledMeters += lastLocation?.distanceTo(location) ?: 0f
        // The first fix adds 0 because lastLocation is null. A heading-only change passes the same
        // location again, so distanceTo adds 0.
        lastLocation = location
        // With no target, only event and surrender are set; the other fields take the
        // constructor's defaults.
        if (target == null) {
            WildModeState(
                event = ActiveEventManager.currentEvent.value,
                isSurrendered = surrendered
            )
        } else {
            // distanceBetween writes metres to index 0 and the initial bearing in degrees to index
            // 1.
            val results = FloatArray(2)
            Location.distanceBetween(location.latitude, location.longitude, target.lat, target.lon, results)
            val distance = results[0]
            val targetBearing = results[1]

            // Update server-side progress
            val attemptId = eventRepository.currentAttemptId.value
            // This distance is the remaining straight line to the target, not the distance
            // travelled. It is sent on every emission, including heading-only ones.
            if (attemptId != null) {
                viewModelScope.launch {
                    eventRepository.updateProgress(attemptId, location.latitude, location.longitude, distance.toDouble())
                }
            }

            // Directional Math: Relative bearing
            var relativeBearing = targetBearing - heading
            // Wraps into [-180, 180]; positive means clockwise of the heading. Bearing 10 with
            // heading 350 gives -340, then 20.
            if (relativeBearing < -180) relativeBearing += 360
            if (relativeBearing > 180) relativeBearing -= 360

            // Reached when within the radius: 45 m with radius 50 gives true.
            WildModeState(
                event = ActiveEventManager.currentEvent.value,
                userLocation = location,
                distanceToTargetMeters = distance,
                headingToTarget = targetBearing,
                relativeBearing = relativeBearing,
                userHeading = heading,
                isTargetReached = distance <= target.radiusMeters,
                isSurrendered = surrendered
            )
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), WildModeState(ActiveEventManager.currentEvent.value))

    fun surrender() {
        ActiveEventManager.surrender()
    }

    /**
     * Returns silently with no current event. With the defaults, duration is 0 and the badge is
     * EXPLORADOR.
     */
    fun completeMission(durationSeconds: Long = 0L, waypointCount: Int = 0) {
        val event = ActiveEventManager.currentEvent.value ?: return
        // The distance ridden so far, 0 before a second fix.
        val distance = travelledMeters

        val badgeTitle = if (waypointCount > 0) "AVENTURERO" else "EXPLORADOR"

        // Saved locally before and independently of the server call, always with surrendered =
        // false.
        settingsRepository.addWildCompletion(
            WildCompletion(
                eventId = event.id,
                title = event.title ?: "Wild Mode",
                mode = event.mode ?: "WILD",
                distanceMeters = distance,
                durationSeconds = durationSeconds,
                badgeName = badgeTitle,
                surrendered = false
            )
        )

        // Call server for official completion
        viewModelScope.launch {
            // Sends the same running distance as the local record, asynchronously in
            // viewModelScope.
            eventRepository.completeEvent(event.id, distance)
        }
    }
}
