/*
 * Holds the one active event as observable state, along with its surrender flag, the current
 * waypoint index and the target location derived from them. setActiveEvent and clearEvent each
 * reset the flag and index together, and advanceWaypoint moves the index forward. Each time the
 * event or the index changes, the target is recomputed from that waypoint, or from the event's own
 * target when no waypoint matches.
 */
package com.velnovan.app.core.domain

import com.velnovan.app.core.data.network.api.EventDto
import com.velnovan.app.core.data.network.api.TargetDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Singleton menedżer aktywnej eventy i lokalizacji celu/waypointów.
 */
object ActiveEventManager {
    /**
     * Read by advanceWaypoint; when it is null, advancing does nothing.
     */
    private val _currentEvent = MutableStateFlow<EventDto?>(null)
    val currentEvent = _currentEvent.asStateFlow()

    /**
     * Only surrender sets this to true; the event and target stay unchanged until setActiveEvent
     * or clearEvent resets it.
     */
    private val _isSurrendered = MutableStateFlow(false)
    val isSurrendered = _isSurrendered.asStateFlow()

    // Aktualny indeks waypointu
    private val _currentWaypointIndex = MutableStateFlow(0)
    val currentWaypointIndex = _currentWaypointIndex.asStateFlow()

    private val _currentTarget = MutableStateFlow<TargetDto?>(null)
    val currentTarget = _currentTarget.asStateFlow()

    /**
     * The target is derived immediately, so collectors never see the new event paired with the
     * previous event's target.
     */
    fun setActiveEvent(event: EventDto) {
        _currentEvent.value = event
        _isSurrendered.value = false
        _currentWaypointIndex.value = 0
        updateCurrentTarget(event, 0)
    }

    fun clearEvent() {
        _currentEvent.value = null
        _isSurrendered.value = false
        _currentWaypointIndex.value = 0
        _currentTarget.value = null
    }

    fun surrender() {
        _isSurrendered.value = true
    }
    
    /**
     * The index has no upper bound. With 3 waypoints, successive calls give indexes 1 and 2, then
     * 3, 4 and so on, and from 3 onward the target stays at event.target.
     */
    fun advanceWaypoint() {
        val event = _currentEvent.value ?: return
        val nextIndex = _currentWaypointIndex.value + 1
        _currentWaypointIndex.value = nextIndex
        updateCurrentTarget(event, nextIndex)
    }

    private fun updateCurrentTarget(event: EventDto, index: Int) {
        val waypoints = event.waypoints
        // Null or empty waypoints, or an index at or past the end, select the fallback branch.
        if (!waypoints.isNullOrEmpty() && index < waypoints.size) {
            val point = waypoints[index]
            // Format w bazie: [lon, lat] -> zwracamy [lat, lon]
            _currentTarget.value = TargetDto(
                lat = point[1],
                lon = point[0],
                radiusMeters = 50 // domyślny promień dla waypointu
            )
        } else {
            // This may be null, which leaves the event without a target.
            _currentTarget.value = event.target
        }
    }
}
