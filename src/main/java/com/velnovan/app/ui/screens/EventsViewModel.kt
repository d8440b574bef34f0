/*
 * Holds the events screen state in one StateFlow and changes it only by copying the current value.
 * fetchEvents loads active events, skipping unforced calls that come within 1.5 s of the last one.
 * For staff or superuser identities it appends system events converted to EventDto, then removes
 * duplicates. generateWildEvent takes one location fix, with a 2 s limit, and asks the repository
 * for a generated event, storing either the event or an error message. The other public methods
 * change a single field.
 */
package com.velnovan.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.data.location.LocationProvider
import com.velnovan.app.core.data.network.api.EventDto
import com.velnovan.app.core.data.network.api.UserIdentity
import com.velnovan.app.core.data.repository.AdminEventRepository
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.core.data.repository.EventsRepository
import com.velnovan.app.core.data.repository.SystemEventResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

@HiltViewModel
class EventsViewModel @Inject constructor(
    private val repository: EventsRepository,
    private val locationProvider: LocationProvider,
    private val authRepository: AuthRepository,
    private val adminEventRepository: AdminEventRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(EventsUiState())
    val uiState: StateFlow<EventsUiState> = _uiState.asStateFlow()
    /**
     * Starts at 0, so the first call always passes the throttle check, because now minus 0 is far
     * above 1500.
     */
    private var lastFetchAtMs: Long = 0L

    init {
        // Construction starts a load, so an unforced call within 1500 ms after creation is
        // ignored.
        fetchEvents()
    }

    fun fetchEvents(force: Boolean = false) {
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            // Example: last fetch at 10,000 ms and a call at 11,000 ms gives 1,000 < 1,500, so the
            // call returns without touching state.
            if (!force && now - lastFetchAtMs < 1500L) {
                return@launch
            }
            // Set before the request runs, so a failed request still throttles the next unforced
            // call.
            lastFetchAtMs = now
            _uiState.value = _uiState.value.copy(isLoadingEvents = true, fetchError = null)
            repository.fetchActiveEvents().onSuccess { events ->
                val identity = resolveIdentity()
                var combined = events
                // A null identity makes both checks false, so only regular events are shown.
                if (identity?.isStaff == true || identity?.isSuperuser == true) {
                    // A failed admin request becomes an empty list, so the regular events are
                    // still published.
                    val adminEvents = adminEventRepository.getSystemEvents().getOrNull().orEmpty()
                    combined = combined + adminEvents.map { mapAdminEventToEventDto(it) }
                    // Drop duplicates by normalized title, position and radius
                    combined = combined.distinctBy { event ->
                        val normalizedTitle = event.title.orEmpty().trim().lowercase(Locale.ROOT)
                        // Locale.US forces a dot as the decimal separator. Rounding to six places
                        // makes 40.4167751 and 40.41677549 both "40.416775", so near-equal points
                        // match.
                        val normalizedLat = String.format(Locale.US, "%.6f", event.target_latitude)
                        val normalizedLon = String.format(Locale.US, "%.6f", event.target_longitude)
                        // toInt truncates, so radii 100.0 and 100.9 both key as 100. distinctBy
                        // keeps the first match, and regular events come before admin events in
                        // the list.
                        val normalizedRadius = event.target_radius_meters.toInt()
                        "$normalizedTitle|$normalizedLat|$normalizedLon|$normalizedRadius"
                    }
                }
                _uiState.value = _uiState.value.copy(activeEvents = combined, isLoadingEvents = false, fetchError = null)
            }.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    isLoadingEvents = false,
                    fetchError = error.message ?: "Failed to load events"
                )
            }
        }
    }

    fun generateWildEvent(
        radiusMeters: Int,
        difficulty: String = "normal",
        pointType: String = "random_accessible",
        bearing: Any = "random",
        mode: String = "WILD"
    ) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isGenerating = true, generationError = null)
            
            // Simple way to get current location once
            val lastLoc = try {
                // If the timeout fires, the thrown cancellation exception is caught below and
                // becomes null. An empty flow also yields null through firstOrNull.
                withTimeout(2000L) {
                    locationProvider.locationUpdates.firstOrNull()
                }
            } catch (e: Exception) {
                null
            }

            if (lastLoc == null) {
                _uiState.value = _uiState.value.copy(isGenerating = false, generationError = "Esperando ubicación GPS...")
                return@launch
            }

            try {
                val response = repository.generateEvent(
                    lat = lastLoc.latitude,
                    lon = lastLoc.longitude,
                    radiusMeters = radiusMeters,
                    difficulty = difficulty,
                    pointType = pointType,
                    bearing = bearing,
                    mode = mode
                )
                // generationError was already cleared when generation started, so a success leaves
                // no stale message.
                _uiState.value = _uiState.value.copy(
                    isGenerating = false,
                    generatedEvent = response.event
                )
            } catch (error: Exception) {
                _uiState.value = _uiState.value.copy(
                    isGenerating = false,
                    generationError = error.message ?: "Error generando aventura"
                )
            }
        }
    }

    fun clearGeneratedEvent() {
        _uiState.value = _uiState.value.copy(generatedEvent = null)
    }

    fun selectTab(tab: EventTab) {
        _uiState.value = _uiState.value.copy(selectedTab = tab)
    }

    private suspend fun resolveIdentity(): UserIdentity? {
        // Uses the cached identity first and falls back to a profile request. A failed request
        // yields null.
        return authRepository.userIdentity.value ?: authRepository.getProfile().getOrNull()
    }

    private fun mapAdminEventToEventDto(event: SystemEventResponse): EventDto {
        // Missing coordinates fall back to fixed values, so an admin event without a position
        // still shows up, at that default point.
        val lat = event.target_latitude ?: 40.416775
        val lon = event.target_longitude ?: -3.703790
        // A missing radius defaults to 100 m, and the value is converted to Float to match
        // EventDto.
        val radius = (event.target_radius_meters ?: 100.0).toFloat()
        // The "admin-" prefix sets these ids apart from regular ones. created_at is the mapping
        // time, so it changes on every fetch.
        return EventDto(
            id = "admin-${event.id}",
            event_type = "system",
            code = null,
            title = event.title,
            description = event.description,
            target_latitude = lat,
            target_longitude = lon,
            target_radius_meters = radius,
            poi_name = null,
            poi_category = null,
            generated_distance_meters = null,
            generated_bearing_degrees = null,
            mode = "WILD",
            waypoints = emptyList(),
            configuration = null,
            created_at = Instant.now().toString()
        )
    }
}
