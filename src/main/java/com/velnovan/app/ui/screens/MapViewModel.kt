package com.velnovan.app.ui.screens

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.data.location.LocationProvider
import com.velnovan.app.core.data.network.api.HeartbeatApi
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.core.data.repository.SettingsRepository
import com.velnovan.app.core.data.repository.ValhallaRepository
import com.velnovan.app.core.data.sensors.SensorProvider
import com.velnovan.app.core.map.MapStyleManager
import com.velnovan.app.core.network.sync.SyncWorkerEntryPoint
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.osmdroid.util.GeoPoint

/**
 * ViewModel del mapa: mantiene la posición, el rumbo, los amigos, la ruta
 * y los estilos disponibles.
 */
@HiltViewModel
class MapViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository,
    private val valhallaRepository: ValhallaRepository,
    private val heartbeatApi: HeartbeatApi,
    private val locationProvider: LocationProvider,
    private val sensorProvider: SensorProvider,
    private val application: Application
) : ViewModel() {

    // -------------------------------------------------------------------------
    // Estado de UI
    // -------------------------------------------------------------------------

    private val _uiState = MutableStateFlow(MapUiState())
    val uiState: StateFlow<MapUiState> = _uiState.asStateFlow()

    // The one running friends poll; declared before init, which starts it.
    private var friendsPollJob: Job? = null

    init {
        startPollingFriends()
        startCollectingSensorData()
        observeSettings()
        loadAvailableStyles()
    }

    private fun loadAvailableStyles() {
        // Runs synchronously in init, so the styles are already set when uiState is first read.
        val manager = MapStyleManager(application)
        _uiState.update { it.copy(availableStyles = manager.getAvailableStyles()) }
    }

    private fun observeSettings() {
        viewModelScope.launch {
            settingsRepository.allowLiveTracking.collect { allow ->
                _uiState.update { it.copy(liveTrackingEnabled = allow) }
            }
        }
    }

    fun setLiveTrackingEnabled(enabled: Boolean) {
        viewModelScope.launch {
            // The local setting is saved first and is not rolled back if the server call fails.
            // liveTrackingEnabled changes only through the observeSettings collector.
            settingsRepository.setAllowLiveTracking(enabled)
            try { authRepository.updateTrackingPreference(enabled) } catch (e: Exception) { e.printStackTrace() }
        }
    }

    private fun startCollectingSensorData() {
        viewModelScope.launch {
            locationProvider.locationUpdates.collect { loc ->
                _uiState.update { it.copy(location = loc) }
            }
        }
        // Uses a second coroutine because collect suspends until its flow ends, so location and
        // heading could not share one.
        viewModelScope.launch {
            sensorProvider.heading.collect { heading ->
                _uiState.update { it.copy(heading = heading) }
            }
        }
    }

    /**
     * Alterna el estado del beacon y actualiza la preferencia de rastreo.
     */
    fun setBeaconEnabled(enabled: Boolean) {
        viewModelScope.launch {
            // The UI flag changes before the server call and stays set even if that call throws.
            _uiState.update { it.copy(beaconEnabled = enabled) }
            // The location service sends heartbeats only while this shared flag is on.
            EntryPointAccessors.fromApplication(application, SyncWorkerEntryPoint::class.java).locationStateHolder().isLiveBeaconActive.value = enabled
            try {
                authRepository.updateTrackingPreference(enabled)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // -------------------------------------------------------------------------
    // Polling de amigos cada 45 segundos
    // -------------------------------------------------------------------------

    private fun startPollingFriends() {
        // A new call (loadFriends) replaces the running poll and fetches at once, so only one loop
        // ever runs.
        friendsPollJob?.cancel()
        friendsPollJob = viewModelScope.launch {
            // Runs until replaced, or until viewModelScope is cancelled when the ViewModel is
            // cleared. A failed request keeps the previous friends list. The wait starts after each
            // attempt, so the real interval is 45 s plus request time.
            while (true) {
                try {
                    val friends = heartbeatApi.getFriendsLocations()
                    _uiState.update { it.copy(friends = friends) }
                } catch (_: Exception) { /* falla silenciosa */ }
                delay(45_000)
            }
        }
    }

    fun loadFriends() { startPollingFriends() }

    // -------------------------------------------------------------------------
    // Ruteo con Valhalla
    // -------------------------------------------------------------------------

    fun calculateRoute(destination: GeoPoint, origin: GeoPoint) {
        viewModelScope.launch {
            _uiState.update { it.copy(isRouteLoading = true) }
            try {
                val response = valhallaRepository.getRoute(
                    origin.latitude, origin.longitude,
                    destination.latitude, destination.longitude
                )
                // Clearing navigationPoint on success closes the destination dialog. On failure
                // the point is kept.
                _uiState.update { it.copy(route = response, isRouteLoading = false, navigationPoint = null) }
            } catch (e: Exception) {
                // isRouteLoading is reset in both branches so the indicator never stays on. The
                // message stays until clearError.
                _uiState.update { it.copy(isRouteLoading = false, errorMessage = "Error calculating route: ${e.message}") }
            }
        }
    }

    fun showNavigationDialog(point: GeoPoint) {
        _uiState.update { it.copy(navigationPoint = point) }
    }

    fun clearRoute()  { _uiState.update { it.copy(route = null) } }
    fun clearError()  { _uiState.update { it.copy(errorMessage = null) } }
}
