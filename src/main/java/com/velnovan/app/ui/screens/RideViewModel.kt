/*
 * Drives the ride map screen. It merges location, compass, navigation, squad, weather and search
 * data into one RideUiState flow plus a few side flows. It turns user actions into state updates
 * or into commands for the repositories, NavigationManager and LocationService. The init block
 * starts long-running collectors and polling loops in viewModelScope, so they all end when the
 * ViewModel is cleared. Route work goes from search or long press, to a selection with a preview
 * route from calculateRoute, to startNavigation and finally stopNavigation; waypoint and costing
 * changes re-run calculateRoute on the current destination.
 */
package com.velnovan.app.ui.screens

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnovan.app.core.auth.TokenManager
import com.velnovan.app.core.data.location.LocationProvider
import com.velnovan.app.core.data.map.OfflineMapDownloader
import com.velnovan.app.core.data.network.api.geocoding.GeocodingApi
import com.velnovan.app.core.data.network.api.valhalla.Maneuver
import com.velnovan.app.core.data.network.api.valhalla.ValhallaResponse
import com.velnovan.app.core.data.repository.AuthRepository
import com.velnovan.app.core.data.repository.SettingsRepository
import com.velnovan.app.core.data.repository.SquadRepository
import com.velnovan.app.core.data.repository.TrackRepository
import com.velnovan.app.core.data.repository.ValhallaRepository
import com.velnovan.app.core.data.repository.WeatherRepository
import com.velnovan.app.core.data.sensors.SensorProvider
import com.velnovan.app.core.location.LocationService
import com.velnovan.app.core.location.LocationStateHolder
import com.velnovan.app.core.map.MapDownloadManager
import com.velnovan.app.core.map.MapStyleManager
import com.velnovan.app.core.navigation.NavigationManager
import com.velnovan.app.core.navigation.NavigationState
import com.velnovan.app.core.util.ExternalRoute
import com.velnovan.app.core.util.RouteParser
import com.velnovan.app.core.util.RouteWeatherProcessor
import com.velnovan.app.ui.screens.weather.WeatherUiState
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import org.maplibre.android.geometry.LatLng
import org.osmdroid.util.GeoPoint

/**
 * Hilt builds this ViewModel with its collaborators; application and locationState are internal,
 * so other code in the module can reach them.
 */
@HiltViewModel
class RideViewModel @Inject constructor(
    internal val application: Application,
    private val valhallaRepository: ValhallaRepository,
    private val trackRepository: TrackRepository,
    private val geocodingApi: GeocodingApi,
    private val locationProvider: LocationProvider,
    private val sensorProvider: SensorProvider,
    private val weatherRepository: WeatherRepository,
    private val navigationManager: NavigationManager,
    private val settingsRepository: SettingsRepository,
    private val tokenManager: TokenManager,
    private val offlineMapDownloader: OfflineMapDownloader,
    private val squadRepository: SquadRepository,
    private val authRepository: AuthRepository,
    internal val locationState: LocationStateHolder,
    private val routeWeatherProcessor: RouteWeatherProcessor
) : ViewModel() {

    /**
     * Internal so code elsewhere in the module can use it; within this class it is only written,
     * by resetHeading.
     */
    internal var headingNoiseGate = 0f
    /**
     * Job of the current compass collection; null or finished means the compass is not being read.
     * updateSensorCollection is the only code here that starts or cancels it.
     */
    private var sensorJob: Job? = null

    /**
     * Builds a fresh MapDownloadManager on the caller's context on every call and returns the
     * absolute path of its local map file; nothing is cached.
     */
    fun getLocalMapPath(context: Context): String {
        return MapDownloadManager(context).getLocalMapFile().absolutePath
    }

    /**
     * Reads the token once when the first subscriber arrives. The upstream stops five seconds
     * after the last subscriber leaves and runs again, re-reading the token, when a new subscriber
     * comes. The value is null until the first read completes, and stateIn keeps the last token
     * while stopped.
     */
    val accessToken: StateFlow<String?> = flow { emit(tokenManager.getAccessToken()) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    val mapMode = settingsRepository.mapMode

    /**
     * Single source of screen state, internal so collectors elsewhere in the module that receive
     * this ViewModel can write it. Every change goes through update, so concurrent writers replace
     * whole copies and do not lose each other's fields.
     */
    internal val _uiState = MutableStateFlow(RideUiState())
    val uiState: StateFlow<RideUiState> = _uiState.asStateFlow()

    val badassVoiceEnabled = settingsRepository.badassVoiceEnabled

    /**
     * Inverts the stored setting based on its value at the moment of the call.
     */
    fun toggleCopilotMute() {
        settingsRepository.setBadassVoiceEnabled(!settingsRepository.badassVoiceEnabled.value)
    }

    // Navigation state from NavigationManager
    val navigationState = navigationManager.navigationState
    /**
     * These flows feed the rally computation in init together with navigationState; see
     * calculateRallyState for how missing values are treated.
     */
    val nextManeuver = navigationManager.nextManeuver
    val distanceToNextManeuver = navigationManager.distanceToNextManeuver

    // Tracking states from LocationStateHolder
    val isRecording = locationState.isTracking.asStateFlow()
    /**
     * Read-only views of flows held in LocationStateHolder; this class never sets these four
     * directly.
     */
    val isPaused = locationState.isPaused.asStateFlow()
    val distanceMeters = locationState.distanceMeters.asStateFlow()
    val durationSeconds = locationState.durationSeconds.asStateFlow()

    // Sensor state
    val heading = locationState.currentHeading

    // Camera Alert state
    val activeCameraAlert = locationState.activeCameraAlert

    /**
     * Path of the current recording, cleared whenever isRecording turns true. It is internal so
     * other code in the module can write it.
     */
    internal val _recordedPath = MutableStateFlow<List<GeoPoint>>(emptyList())
    val recordedPath = _recordedPath.asStateFlow()

    /**
     * Raw query text feeding the debounced search in setupSearchFlow; the text shown to the user
     * lives in uiState.search instead.
     */
    private val _searchQuery = MutableStateFlow("")
    val routePoints = navigationManager.routePoints

    val squadMembers = squadRepository.squadMembers
    val currentSquad = squadRepository.currentSquad

    val snappedLocation = navigationManager.snappedLocation

    /**
     * Written only by the onEach in init. calculateRallyState reads its mode as the previous mode,
     * so each rally result depends on the last one.
     */
    private val _rallyState = MutableStateFlow(RallyState())
    val rallyState = _rallyState.asStateFlow()

    /**
     * Null until the first successful weather fetch; a failed fetch keeps the last good value.
     */
    internal val _weatherState = MutableStateFlow<WeatherUiState?>(null)
    val weatherState = _weatherState.asStateFlow()

    /**
     * Route loaded from an external file; null when none is loaded or when the last parse returned
     * nothing.
     */
    private val _externalRoute = MutableStateFlow<ExternalRoute?>(null)
    val externalRoute = _externalRoute.asStateFlow()

    /**
     * A message sent while no collector is subscribed is dropped. One message can wait for a slow
     * collector, and any further one is dropped because tryEmit never suspends.
     */
    private val _errorEvents = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val errorEvents: SharedFlow<String> = _errorEvents.asSharedFlow()

    /**
     * Everything launched here runs in viewModelScope and is cancelled when the ViewModel is
     * cleared, so the endless loops below need no stop condition.
     */
    init {
        // Diagnostic logging
        val mapFile = File(application.getExternalFilesDir(null), "iberia.pmtiles")
        // Only logs the file's state; nothing below depends on this check.
        Log.d("RideViewModel", "Checking local map: ${mapFile.absolutePath}, exists: ${mapFile.exists()}, size: ${mapFile.length()} bytes")

        // Starts the location, sensor, recording and squad collectors, then the debounced search
        // pipeline.
        startCollectingData()
        setupSearchFlow()

        // Takes the first non-null value of UserLocationFlow over _uiState and passes it to
        // WeatherLocationCollector; take(1) ends this coroutine after that one value.
        viewModelScope.launch {
            // Wait for valid location
            UserLocationFlow(_uiState).filterNotNull().take(1).collect(WeatherLocationCollector(this@RideViewModel))
        }

        // Weather Update Loop (30 mins)
        viewModelScope.launch {
            // The first refresh runs two seconds after creation, then every 30 minutes (1,800,000
            // ms). refreshWeather returns without fetching while userLocation is null, so a tick
            // before the first fix fetches nothing and the next try comes 30 minutes later.
            while (true) {
                delay(2000)
                refreshWeather()
                delay(30 * 60 * 1000)
            }
        }

        // Squad Refresh Loop (3s when in squad)
        viewModelScope.launch {
            // Wakes every 3 seconds but calls the repository only while currentSquad holds a
            // squad. The delay starts after refreshMembers returns, so a slow refresh pushes back
            // the next tick.
            while (true) {
                if (currentSquad.value != null) {
                    squadRepository.refreshMembers()
                }
                delay(3000)
            }
        }

        // Styles are read once here; a later change on disk needs refreshStyles to show up in the
        // state.
        val styleManager = MapStyleManager(application)
        _uiState.update { it.copy(availableStyles = styleManager.getAvailableStyles()) }

        // Refresh available styles when an offline download completes
        viewModelScope.launch {
            // Collects every completion signal from offlineMapDownloader for the ViewModel's
            // lifetime.
            offlineMapDownloader.downloadCompleted.collect(DownloadFinishedCollector(this@RideViewModel))
        }

        // Rally state from navigation progress and anticipation radius
        // The flows follow the order of the casts in RallyStateFlow, so reordering either list
        // breaks with a ClassCastException at runtime.
        RallyStateFlow(
            arrayOf(
                navigationState,
                distanceToNextManeuver,
                nextManeuver,
                navigationManager.currentShapeIndexFlow,
                routePoints,
                AnticipationRadiusFlow(_uiState)
            ),
            this
        )
            .onEach { _rallyState.value = it }
            .launchIn(viewModelScope)

        // Every route that NavigationManager publishes on currentRoute goes to
        // RouteResponseCollector.
        viewModelScope.launch {
            navigationManager.currentRoute.collect(RouteResponseCollector(this@RideViewModel))
        }

        viewModelScope.launch {
            // Maps the navigation state to a plain active flag. map does not drop repeats, so
            // moving between two non-IDLE states delivers true again.
            navigationState.map { it != NavigationState.IDLE }.collect(ActiveFlowCollector(this@RideViewModel))
        }
    }

    /**
     * A null parse result still replaces the previous route, so an unreadable file clears the one
     * shown before. A thrown exception leaves the previous route in place. Both failures emit a
     * message on errorEvents.
     */
    fun loadExternalRoute(uri: Uri) {
        viewModelScope.launch {
            try {
                val parsed = RouteParser.parseUri(application, uri)
                _externalRoute.value = parsed
                if (parsed == null) {
                    _errorEvents.tryEmit("Error al cargar la ruta. Fichero inválido o no soportado.")
                    Log.e("RideViewModel", "Failed to parse external route from $uri")
                }
            } catch (e: Exception) {
                _errorEvents.tryEmit("Error al acceder al archivo de la ruta.")
                Log.e("RideViewModel", "Failed to parse external route: ${e.message}", e)
            }
        }
    }

    fun clearExternalRoute() {
        _externalRoute.value = null
    }
    
    /**
     * Only stores the flag; nothing in this class reads isGuided.
     */
    fun toggleGuided(enabled: Boolean) {
        _uiState.update { it.copy(navigation = it.navigation.copy(isGuided = enabled)) }
    }

    // Weather Logic
    fun refreshWeather() {
        // Skipped entirely without a known location. The fetch runs in viewModelScope, so callers
        // see the outcome only through weatherState or an error event.
        val location = _uiState.value.userLocation ?: return
        viewModelScope.launch {
            // rainProbability is the highest of the first two hourly values, or 0 when the list is
            // empty: for [10, 40, 90] it is 40. Each hourly list is cut to at most 24 entries from
            // the start of the response, and a shorter list is kept whole.
            weatherRepository.getWeather(location.latitude, location.longitude)
                .onSuccess { response ->
                    _weatherState.value = WeatherUiState(
                        temperature = response.current.temperature,
                        weatherCode = response.current.weatherCode,
                        windSpeed = response.current.windSpeed,
                        windDirection = response.current.windDirection,
                        humidity = response.current.humidity,
                        rainProbability = response.hourly.precipitationProbability.take(2).maxOrNull() ?: 0,
                        hourlyTimes = response.hourly.time.take(24),
                        hourlyTemps = response.hourly.temperatures.take(24),
                        hourlyRainProbs = response.hourly.precipitationProbability.take(24),
                        hourlyWindSpeeds = response.hourly.windSpeeds.take(24),
                        hourlyWeatherCodes = response.hourly.weatherCodes.take(24)
                    )
                }
                .onFailure { e ->
                    _errorEvents.tryEmit("Error al obtener clima: ${e.message}")
                }
        }
    }

    /**
     * Called once from init; a second call would add another copy of each collector.
     */
    private fun startCollectingData() {
        viewModelScope.launch {
            locationProvider.locationUpdates.collect(LocationFlowCollector(this@RideViewModel))
        }

        // Starts as stationary, so the compass is read until updateSensorCollection(true) is
        // called.
        updateSensorCollection(isMoving = false)

        viewModelScope.launch {
            // A StateFlow delivers its current value on subscription, so if a recording is already
            // running when this ViewModel is created, the path still starts empty.
            isRecording.collect { recording ->
                // A new recording starts with an empty path
                if (recording) {
                    _recordedPath.value = emptyList()
                }
            }
        }

        viewModelScope.launch {
            isRecording.collect(RecordingFlowCollector(this@RideViewModel))
        }

        viewModelScope.launch {
            // Mirrors the shared emergency flag into the navigation state. A change made by
            // toggleEmergency or by any other holder of LocationStateHolder reaches the UI the
            // same way.
            locationState.isEmergencyActive.collect { active ->
                Log.d("RideViewModel", "Emergency active: $active")
                _uiState.update { it.copy(navigation = it.navigation.copy(isEmergencyActive = active)) }
            }
        }

        viewModelScope.launch {
            // Logging only; the separate collector below receives the same values.
            squadMembers.collect { members ->
                Log.d("RideViewModel", "Squad members: ${members.size}")
            }
        }

        viewModelScope.launch {
            squadMembers.collect(SquadMembersFlowCollector(this@RideViewModel))
        }

        viewModelScope.launch {
            // Logging only; SquadCodeFlowCollector below receives the same values.
            currentSquad.collect { squad ->
                Log.d("RideViewModel", "In squad: ${squad != null}")
            }
        }

        viewModelScope.launch {
            currentSquad.collect(SquadCodeFlowCollector(this@RideViewModel))
        }
    }

    /**
     * Calls are idempotent in both directions. Moving cancels and forgets the compass job if one
     * exists. Stationary launches a new one only when none exists or the last one has ended, so a
     * repeated call with the same value does nothing.
     */
    internal fun updateSensorCollection(isMoving: Boolean) {
        if (isMoving) {
            // Stop sensor collection while moving for battery optimization
            if (sensorJob != null) {
                Log.d("RideViewModel", "Moving: Unsubscribing from compass sensors for battery optimization")
                sensorJob?.cancel()
                sensorJob = null
            }
        } else {
            // Only start sensors if stationary and not already running
            if (sensorJob == null || sensorJob?.isActive == false) {
                Log.d("RideViewModel", "Stationary: Subscribing to compass sensors")
                // The job is kept so that a later call with isMoving = true can cancel this exact
                // collection.
                sensorJob = viewModelScope.launch {
                    sensorProvider.heading.collect(HeadingFlowCollector(this@RideViewModel))
                }
            }
        }
    }

    /**
     * The handler is created once and reused for every query that gets through.
     */
    private fun setupSearchFlow() {
        viewModelScope.launch {
            // After a 500 ms pause in typing, a query of at least 3 characters runs a search.
            // collectLatest cancels a search still in flight when a newer query arrives.
            val handler = SearchQueryHandler(this@RideViewModel)
            // debounce waits for 500 ms without a new value: typing "abc" and then "abcd" 200 ms
            // later lets only "abcd" through.
            MinQueryLengthFlow(_searchQuery.debounce(500)).collectLatest { query ->
                handler(query)
            }
        }
    }

    /**
     * Both writes are needed: _searchQuery feeds the debounced pipeline, while
     * uiState.search.searchQuery updates the text field at once.
     */
    fun onSearchQueryChanged(query: String) {
        _searchQuery.value = query
        _uiState.update { it.copy(search = it.search.copy(searchQuery = query)) }
        // Results for queries under 3 characters are cleared at once; the debounced search above
        // skips them.
        if (query.length < 3) {
            _uiState.update { it.copy(search = it.search.copy(searchResults = emptyList())) }
        }
    }

    /**
     * Local tracks come first in the result list, followed by at most five geocoded places. A
     * geocoding failure only emits an error and still publishes the local matches. A failure while
     * reading tracks skips publishing, so the previous results stay and only isSearching is reset.
     */
    internal suspend fun performUnifiedSearch(query: String) {
        _uiState.update { it.copy(search = it.search.copy(isSearching = true)) }
        val results = mutableListOf<UnifiedSearchResult>()
        
        try {
            // Search local tracks
            val localTracks = (trackRepository.getAllTracks().firstOrNull() ?: emptyList()).filter {
                it.name.contains(query, ignoreCase = true)
            }
            results.addAll(localTracks.map { UnifiedSearchResult.LocalTrack(it) })

            // Search external POIs
            try {
                val currentLocation = _uiState.value.userLocation
                // The user location is passed when known; otherwise both coordinates are sent as
                // null.
                val response = geocodingApi.search(query, currentLocation?.latitude, currentLocation?.longitude)
                // take(5) runs before features with fewer than two coordinates are dropped, so
                // fewer than five places can appear even when more were found.
                results.addAll(response.features.take(5).map { feature ->
                    val coords = feature.geometry.coordinates // Lon, Lat
                    if (coords.size >= 2) {
                        // The name falls back from name to city to a fixed label. The address
                        // joins only the non-null parts, so a city alone gives just the city and
                        // neither part gives an empty string.
                        UnifiedSearchResult.Destination(
                            name = feature.properties.name ?: feature.properties.city ?: "Unknown Place",
                            address = listOfNotNull(feature.properties.city, feature.properties.country).joinToString(", "),
                            point = GeoPoint(coords[1], coords[0]),
                            lat = coords[1],
                            lon = coords[0],
                            osmId = feature.properties.osmId ?: -1L,
                            osmType = feature.properties.osmType ?: "W"
                        )
                    } else null
                }.filterNotNull())
            } catch (e: Exception) {
                _errorEvents.tryEmit("Error de búsqueda: ${e.message}")
            }

            _uiState.update { it.copy(search = it.search.copy(searchResults = results, isSearching = false)) }
        } catch (e: Exception) {
            _errorEvents.tryEmit("Error al buscar: ${e.message}")
            _uiState.update { it.copy(search = it.search.copy(isSearching = false)) }
        }
    }

    /**
     * Opens the preview and clears the result list in one update, then fills the preview by result
     * type. A Destination gets a route from the user's location and a LocalTrack gets its stored
     * points. Without a known location, a Destination preview opens with no route.
     */
    fun selectResult(result: UnifiedSearchResult) {
        _uiState.update { it.copy(
            navigation = it.navigation.copy(
                isPreviewing = true,
                selectedResult = result
            ),
            search = it.search.copy(searchResults = emptyList()) // Clear results on selection
        ) }
        if (result is UnifiedSearchResult.Destination) {
            val userLoc = _uiState.value.userLocation
            if (userLoc != null) {
                calculateRoute(result.point, GeoPoint(userLoc.latitude, userLoc.longitude), toPreview = true)
            }
        } else if (result is UnifiedSearchResult.LocalTrack) {
            viewModelScope.launch {
                // The preview shows the saved points as stored, with no routing request.
                val points = trackRepository.getTrackPointsSnapshot(result.track.id)
                val geoPoints = points.map { GeoPoint(it.latitude, it.longitude) }
                _uiState.update { it.copy(navigation = it.navigation.copy(previewTrackPoints = geoPoints)) }
            }
        }
    }

    /**
     * Clears only preview fields. Waypoints, costing and any active navigation stay as they are,
     * so a later preview reuses the same waypoints.
     */
    fun cancelPreview() {
        _uiState.update { it.copy(navigation = it.navigation.copy(
            isPreviewing = false,
            selectedResult = null,
            previewRoute = null,
            previewTrackPoints = null
        )) }
    }

    /**
     * Does nothing unless a preview route exists; the currently selected costing is passed along
     * with it.
     */
    fun startNavigation() {
        val route = _uiState.value.navigation.previewRoute
        if (route != null) {
            navigationManager.startNavigation(route, _uiState.value.navigation.selectedCosting)
            // isPreviewing and isNavigating flip in one update after the manager has been started.
            _uiState.update { it.copy(navigation = it.navigation.copy(isPreviewing = false, isNavigating = true)) }
        }
    }

    fun stopNavigation() {
        // Waypoints and the selected result survive, so a new preview of the same destination
        // keeps the waypoints.
        navigationManager.stopNavigation()
        // Ensure all navigation-related state is cleared
        _uiState.update { it.copy(navigation = it.navigation.copy(
            route = null,
            showNavDialog = null,
            previewRoute = null,
            isNavigating = false,
            routeWeather = emptyList()
        )) }
    }

    /**
     * The costing is always stored. It re-routes at once only while a Destination is being
     * previewed and the location is known; otherwise it takes effect at the next calculation.
     */
    fun onCostingChanged(costing: String) {
        _uiState.update { it.copy(navigation = it.navigation.copy(selectedCosting = costing)) }
        
        val state = _uiState.value
        if (state.navigation.isPreviewing && state.navigation.selectedResult is UnifiedSearchResult.Destination) {
            val dest = state.navigation.selectedResult.point
            val userLoc = state.userLocation
            if (userLoc != null) {
                calculateRoute(dest, GeoPoint(userLoc.latitude, userLoc.longitude), toPreview = true)
            }
        }
    }

    /**
     * The address shows the pressed point with four decimals in Locale.US, so 42.123456, -8.7
     * becomes "42.1235, -8.7000" with dots on any device locale. The route starts from the given
     * origin, not from userLocation.
     */
    fun onLongPressRoute(destination: GeoPoint, origin: GeoPoint) {
        val dest = UnifiedSearchResult.Destination(
            name = "Selected Location",
            address = "${String.format(Locale.US, "%.4f", destination.latitude)}, ${String.format(Locale.US, "%.4f", destination.longitude)}",
            point = destination,
            lat = destination.latitude,
            lon = destination.longitude
        )
        
        _uiState.update { it.copy(
            navigation = it.navigation.copy(
                showNavDialog = destination,
                isPreviewing = true,
                selectedResult = dest
            ),
            search = it.search.copy(searchResults = emptyList())
        ) }
        calculateRoute(destination, origin, toPreview = true)
    }

    /**
     * Runs asynchronously. With toPreview it fills the preview fields; without it, it hands the
     * route straight to NavigationManager. isCalculating is set at the start and cleared on every
     * path.
     */
    fun calculateRoute(destination: GeoPoint, origin: GeoPoint, toPreview: Boolean = false) {
        viewModelScope.launch {
            // isCalculating is reset in both result branches and in the catch, so the flag
            // never stays set after a failure.
            _uiState.update { it.copy(navigation = it.navigation.copy(isCalculating = true)) }
            try {
                val costing = _uiState.value.navigation.selectedCosting
                // Costing and waypoints are read when the coroutine runs. The waypoints are pushed
                // to NavigationManager before the request, so both sides work with the same list.
                val waypoints = _uiState.value.navigation.waypoints
                
                // Set waypoints in navigation manager
                navigationManager.setWaypoints(waypoints)
                
                // With no waypoints the plain origin-to-destination request is used; otherwise the
                // waypoint variant is used.
                val route = if (waypoints.isEmpty()) {
                    valhallaRepository.getRoute(origin, destination, costing)
                } else {
                    valhallaRepository.getRouteWithWaypoints(origin, destination, waypoints, costing)
                }
                
                // Parse route segments for visualization
                val maneuverSegments = parseManeuverSegments(route)
                // Both segment lists are empty when route is null.
                val surfaceSegments = parseSurfaceSegments(route)
                
                // Calculate route weather
                val routePoints = route?.geometry?.coordinates?.map { 
                    LatLng(it[1], it[0]) // Valhalla uses [lon, lat], LatLng uses (lat, lon)
                } ?: emptyList()
                
                // Runs before the state is touched, so an exception here goes to the catch below
                // and the computed route is dropped too. The forecasts are stored only in the
                // preview branch.
                val routeForecasts = routeWeatherProcessor.processRouteWeather(routePoints)
                
                _uiState.update { state ->
                    if (toPreview) {
                        state.copy(navigation = state.navigation.copy(
                            isCalculating = false,
                            previewRoute = route,
                            maneuverSegments = maneuverSegments,
                            surfaceSegments = surfaceSegments,
                            routeWeather = routeForecasts
                        ))
                    } else {
                        // A null route starts nothing, but showNavDialog is still cleared.
                        if (route != null) {
                            // Within this class, the only call that reaches this branch is
                            // triggerRecalculation during navigation, so the new route replaces
                            // the active one with the costing read above.
                            navigationManager.startNavigation(route, costing)
                        }
                        state.copy(navigation = state.navigation.copy(
                            showNavDialog = null,
                            isCalculating = false
                        ))
                    }
                }
            } catch (e: Exception) {
                // The error is emitted as a one-shot message and also stored in navigation.error
                // until clearError.
                _errorEvents.tryEmit("Error al calcular ruta: ${e.message}")
                _uiState.update { it.copy(navigation = it.navigation.copy(
                    isCalculating = false,
                    error = "Error calculating route: ${e.message}"
                )) }
            }
        }
    }

    fun showNavigationDialog(point: GeoPoint?) {
        _uiState.update { it.copy(navigation = it.navigation.copy(showNavDialog = point)) }
    }

    /**
     * Clears the active route and its weather but not previewRoute, so a preview stays visible.
     */
    fun clearRoute() {
        _uiState.update { it.copy(navigation = it.navigation.copy(route = null, routeWeather = emptyList())) }
    }
    
    fun clearError() {
        _uiState.update { it.copy(navigation = it.navigation.copy(error = null)) }
    }

    /**
     * Appends to the end of the list and recalculates at once; each call makes its own routing
     * request.
     */
    fun addWaypoint(point: GeoPoint) {
        _uiState.update { it.copy(navigation = it.navigation.copy(waypoints = it.navigation.waypoints + point)) }
        triggerRecalculation()
    }

    fun removeWaypoint(index: Int) {
        _uiState.update { state ->
            val newWaypoints = state.navigation.waypoints.toMutableList().apply {
                // Indices past the end are ignored, but the recalculation still runs.
                if (index < size) removeAt(index)
            }
            state.copy(navigation = state.navigation.copy(waypoints = newWaypoints))
        }
        triggerRecalculation()
    }

    fun clearWaypoints() {
        _uiState.update { it.copy(navigation = it.navigation.copy(waypoints = emptyList())) }
        triggerRecalculation()
    }

    /**
     * Needs both a Destination selection and a known location; otherwise the changed waypoints are
     * only stored for the next calculation. While navigating, it passes toPreview = false so the
     * result replaces the active route; otherwise it refreshes the preview.
     */
    private fun triggerRecalculation() {
        val state = _uiState.value
        val destination = (state.navigation.selectedResult as? UnifiedSearchResult.Destination)?.point
        val origin = state.userLocation?.let { GeoPoint(it.latitude, it.longitude) }
        
        if (destination != null && origin != null) {
            calculateRoute(destination, origin, toPreview = !state.navigation.isNavigating)
        }
    }

    /**
     * Handle map long press.
     * With a route to a selected destination, long press adds a waypoint;
     * otherwise it opens the waypoint dialog for the pressed point.
     */
    fun handleMapLongClick(point: GeoPoint) {
        // A route counts if either a preview route or an active route is present.
        val state = _uiState.value
        val hasRoute = state.navigation.previewRoute != null || state.navigation.route != null
        val hasDestination = state.navigation.selectedResult is UnifiedSearchResult.Destination
        
        if (hasRoute && hasDestination) {
            // If we have a route AND destination, long press adds a WP
            addWaypoint(point)
        } else {
            // Otherwise open the waypoint dialog
            showWaypointDialog(point)
        }
    }

    fun setBeaconEnabled(enabled: Boolean) {
        viewModelScope.launch {
            // The UI flag and the shared LocationStateHolder flag are set one after the other in
            // the same coroutine.
            _uiState.update { it.copy(navigation = it.navigation.copy(beaconEnabled = enabled)) }
            // The service sends heartbeats only while this shared flag is on.
            locationState.isLiveBeaconActive.value = enabled
        }
    }

    fun toggleEmergency(active: Boolean) {
        viewModelScope.launch {
            // The shared flag is set before the Intent goes out, and the emergency collector in
            // startCollectingData copies it into the navigation state. The service also receives
            // the new value as an extra.
            locationState.isEmergencyActive.value = active
            val serviceIntent = Intent(application, LocationService::class.java).apply {
                action = LocationService.ACTION_SET_EMERGENCY
                putExtra(LocationService.EXTRA_EMERGENCY_STATE, active)
            }
            application.startService(serviceIntent)
        }
    }

    /**
     * Delegates to the holder; this class keeps no copy of the distance.
     */
    fun adjustDistance(offsetMeters: Float) {
        locationState.adjustDistance(offsetMeters)
    }

    /**
     * Builds a new MapStyleManager on each call and replaces the whole style list.
     */
    fun refreshStyles() {
        val styles = MapStyleManager(application).getAvailableStyles()
        Log.d("RideViewModel", "Refreshed styles: ${styles.size} found")
        _uiState.update { it.copy(availableStyles = styles) }
    }

    /**
     * The recording commands below change no ViewModel state; the recording flags and counters are
     * read from locationState. A track name is attached only when saving with a non-null name, so
     * stopAndSave always attaches one and stopAndDiscard never does.
     */
    private fun stopRecording(save: Boolean, name: String? = null) {
        val serviceIntent = Intent(application, LocationService::class.java).apply {
            action = if (save) LocationService.ACTION_SAVE else LocationService.ACTION_DISCARD
            if (save && name != null) putExtra(LocationService.EXTRA_TRACK_NAME, name)
        }
        application.startService(serviceIntent)
    }

    /**
     * Sends the monitor action alone, with no extras.
     */
    fun startMonitoring() {
        val serviceIntent = Intent(application, LocationService::class.java).apply {
            action = LocationService.ACTION_MONITOR
        }
        application.startService(serviceIntent)
    }

    /**
     * The track name travels to the service as an Intent extra.
     */
    fun startRecording(name: String) {
        val serviceIntent = Intent(application, LocationService::class.java).apply {
            action = LocationService.ACTION_START
            putExtra(LocationService.EXTRA_TRACK_NAME, name)
        }
        application.startService(serviceIntent)
    }

    fun pauseRecording() {
        val serviceIntent = Intent(application, LocationService::class.java).apply {
            action = LocationService.ACTION_PAUSE
        }
        application.startService(serviceIntent)
    }

    fun resumeRecording() {
        val serviceIntent = Intent(application, LocationService::class.java).apply {
            action = LocationService.ACTION_RESUME
        }
        application.startService(serviceIntent)
    }

    fun stopAndSave(name: String) {
        stopRecording(save = true, name = name)
    }

    fun stopAndDiscard() {
        stopRecording(save = false)
    }

    // Squad Logic
    fun createSquad() {
        // Runs without waiting for a result. Once currentSquad becomes non-null, the polling loop
        // in init refreshes members every 3 seconds.
        viewModelScope.launch {
            squadRepository.createSquad()
        }
    }
    
    /**
     * Once currentSquad is null again, the polling loop stops calling refreshMembers.
     */
    fun leaveSquad() {
        viewModelScope.launch {
            squadRepository.leaveSquad()
        }
    }

    // TEST ONLY: Trigger offline map download for Galicia
    fun testOfflineDownload() {
        viewModelScope.launch {
             // The bounding box is given in degrees, and tiles are requested up to zoom 14.
             offlineMapDownloader.downloadRegion(
                minLon = -8.80, minLat = 42.10,
                maxLon = -8.60, maxLat = 42.30,
                maxZoom = 14
             )
        }
    }

    /**
     * A null argument keeps the current value, so updateRouteStyle(width = 6f) changes only the
     * width.
     */
    fun updateRouteStyle(color: String? = null, width: Float? = null) {
        _uiState.update { it.copy(personalization = it.personalization.copy(
            routeColor = color ?: it.personalization.routeColor,
            routeWidth = width ?: it.personalization.routeWidth
        )) }
    }

    fun updateTrackStyle(color: String? = null) {
        _uiState.update { it.copy(personalization = it.personalization.copy(
            trackColor = color ?: it.personalization.trackColor
        )) }
    }

    /**
     * Same rule as updateRouteStyle: a null argument keeps the current value.
     */
    fun updatePackStyle(color: String? = null, size: Float? = null) {
        _uiState.update { it.copy(personalization = it.personalization.copy(
            packColor = color ?: it.personalization.packColor,
            packSize = size ?: it.personalization.packSize
        )) }
    }

    /**
     * Forza el reset del filtro de ruido del sensor de orientación.
     */
    fun resetHeading() {
        // The value is written as is; nothing in this class clamps or interprets it.
        headingNoiseGate = -1f
        _uiState.update { it.copy(headingFrozen = false) }
    }


    /**
     * The parameters follow the same order as the flow array passed to RallyStateFlow in init:
     * state, distance, maneuver, shape index, points, radius.
     */
    internal fun calculateRallyState(
        navState: NavigationState,
        distToNext: Double?,
        nextManeuver: Maneuver?,
        shapeIdx: Int,
        points: List<GeoPoint>,
        radius: Int
    ): RallyState {
        // An IDLE state or any missing input resets to BLIND; the radius is still returned so the
        // UI keeps it.
        if (navState == NavigationState.IDLE || distToNext == null || nextManeuver == null || points.isEmpty()) {
            return RallyState(
                mode = RallyMode.BLIND,
                anticipationRadius = radius,
                specificPath = null
            )
        }

        // The mode switches with hysteresis. With radius 200, BLIND turns to APPROACH below 200 m,
        // and APPROACH turns back to BLIND only above 250 m, so distances from 200 to 250 keep the
        // previous mode and the mode does not flicker at the edge.
        val currentMode = _rallyState.value.mode
        val newMode = when (currentMode) {
            RallyMode.BLIND -> if (distToNext < radius) RallyMode.APPROACH else RallyMode.BLIND
            RallyMode.APPROACH -> if (distToNext > (radius + 50)) RallyMode.BLIND else RallyMode.APPROACH
        }

        var specificPath: List<LatLng>? = null
        if (newMode == RallyMode.APPROACH) {
            // The window runs from 15 shape points behind the current index to 15 past the
            // maneuver's end, clamped to the list. With shapeIdx 10, endShapeIndex 40 and 100
            // points, it covers indices 0 to 55 inclusive, which is 56 points.
            val startIndex = (shapeIdx - 15).coerceAtLeast(0)
            val endIndex = (nextManeuver.endShapeIndex + 15).coerceAtMost(points.size - 1)
            // If the clamped window has no length (start not before end), no path is drawn even in
            // APPROACH.
            if (startIndex < endIndex) {
                specificPath = points.subList(startIndex, endIndex + 1).map { LatLng(it.latitude, it.longitude) }
            }
        }

        return RallyState(
            mode = newMode,
            anticipationRadius = radius,
            specificPath = specificPath
        )
    }

    /**
     * Returns one segment per maneuver over its begin and end shape indices, coloured by maneuver
     * type; the result is empty when route or its legs are missing.
     */
    fun parseManeuverSegments(route: ValhallaResponse?): List<RouteSegment> {
        if (route == null) return emptyList()
        
        val segments = mutableListOf<RouteSegment>()
        // Only the first leg is read; maneuvers of any further legs get no segment.
        val trip = route.legs?.firstOrNull() ?: return emptyList()
        
        trip.maneuvers.forEach { maneuver ->
            segments.add(
                RouteSegment(
                    startIndex = maneuver.beginShapeIndex,
                    endIndex = maneuver.endShapeIndex,
                    color = getManeuverColor(maneuver.type)
                )
            )
        }
        
        return segments
    }

    fun parseSurfaceSegments(route: ValhallaResponse?): List<RouteSegment> {
        if (route == null) return emptyList()
        val segments = mutableListOf<RouteSegment>()
        val trip = route.legs?.firstOrNull() ?: return emptyList()
        // The result is empty when the leg has no details or no surface list.
        val details = trip.details ?: return emptyList()
        
        // Detailed extraction from Valhalla response
        details.surface?.forEach { interval ->
            if (interval.size >= 3) {
                // Non-numeric indices fall back to 0, and a null surface falls back to "unknown",
                // which maps to the last colour. Intervals with fewer than three entries are
                // skipped. Example: [0, 12, "asphalt"] becomes a segment from 0 to 12 in the paved
                // colour.
                val start = (interval[0] as? Number)?.toInt() ?: 0
                val end = (interval[1] as? Number)?.toInt() ?: 0
                val surface = interval[2]?.toString() ?: "unknown"
                
                segments.add(
                    RouteSegment(
                        startIndex = start,
                        endIndex = end,
                        color = getSurfaceColor(surface)
                    )
                )
            }
        }
        
        return segments
    }

    private fun getSurfaceColor(surface: String): String {
        // Matching is case-insensitive, so "Asphalt" and "asphalt" share a colour; any value not
        // listed, including "unknown", takes the last branch.
        return when (surface.lowercase()) {
            // Pavements (Boosted Blue)
            "paved", "asphalt", "tarmac", "concrete" -> "#1E40AF"
            // Loose or compacted surfaces (Red)
            "compacted", "gravel", "fine_gravel", "pebbles" -> "#DC2626"
            // Off-road (Orange)
            "ground", "dirt", "earth", "grass", "mud", "sand", "unpaved" -> "#EA580C"
            // Unknown surfaces (Yellow)
            else -> "#EAB308"
        }
    }

    // Colour per Valhalla maneuver type
    private fun getManeuverColor(type: Int): String {
        // Types that are not listed share the colour of type 0.
        return when (type) {
            0 -> "#4488FF"
            1 -> "#888888"
            8 -> "#3388FF"
            9 -> "#FF8800"
            10 -> "#FF8800"
            11 -> "#FF5500"
            12 -> "#FF5500"
            13 -> "#FF2200"
            14 -> "#FF2200"
            15 -> "#CC00FF"
            16 -> "#CC00FF"
            17 -> "#8844FF"
            18 -> "#8844FF"
            19 -> "#FF44AA"
            20 -> "#FF44AA"
            21, 22, 23, 24 -> "#00BBAA"
            25, 26, 27, 28 -> "#44DD44"
            else -> "#4488FF"
        }
    }

    fun updateRouteVisualizationMode(mode: RouteVisualizationMode) {
        _uiState.update { it.copy(personalization = it.personalization.copy(visualizationMode = mode)) }
    }

    fun updateRallyAnticipationRadius(radius: Int) {
        _uiState.update { it.copy(personalization = it.personalization.copy(rallyAnticipationRadius = radius)) }
    }

    // UI visibility helpers
    fun setFollowMode(enabled: Boolean) {
        _uiState.update { it.copy(isFollowMode = enabled) }
    }

    fun setCameraMode(mode: CameraMode) {
        _uiState.update { it.copy(cameraMode = mode) }
    }

    fun setMapStyle(style: String) {
        _uiState.update { it.copy(mapStyle = style) }
    }

    fun setCurrentZoom(zoom: Double) {
        _uiState.update { it.copy(currentZoom = zoom) }
    }

    fun setStylesDialogVisible(visible: Boolean) {
        _uiState.update { it.copy(showStylesDialog = visible) }
    }

    fun setSearchDialogVisible(visible: Boolean) {
        _uiState.update { it.copy(showSearchDialog = visible) }
    }

    fun setWeatherDialogVisible(visible: Boolean) {
        _uiState.update { it.copy(showWeatherDialog = visible) }
    }

    fun setZenMode(enabled: Boolean) {
        _uiState.update { it.copy(isZenMode = enabled) }
    }

    fun setStopDialogVisible(visible: Boolean) {
        _uiState.update { it.copy(showStopDialog = visible) }
    }

    fun setScreenLocked(locked: Boolean) {
        _uiState.update { it.copy(isScreenLocked = locked) }
    }

    fun setSquadSheetVisible(visible: Boolean) {
        _uiState.update { it.copy(showSquadSheet = visible) }
    }

    fun setToolsMenuVisible(visible: Boolean) {
        _uiState.update { it.copy(showToolsMenu = visible) }
    }

    fun setLayerSettingsVisible(visible: Boolean) {
        _uiState.update { it.copy(showLayerSettings = visible) }
    }

    fun setShowUI(visible: Boolean) {
        _uiState.update { it.copy(showUI = visible) }
    }

    fun setRideSummaryVisible(visible: Boolean) {
        _uiState.update { it.copy(showRideSummary = visible) }
    }

    /**
     * All three values are set in one update, so observers never see a new name next to old
     * figures.
     */
    fun setSavedTrackStats(name: String, distance: Float, duration: Long) {
        _uiState.update { it.copy(
            savedTrackName = name,
            savedDistanceMeters = distance,
            savedDurationSeconds = duration
        ) }
    }

    fun showWaypointDialog(waypoint: GeoPoint?) {
        // A null waypoint hides the dialog and clears the pending point; a non-null one shows the
        // dialog with that point.
        _uiState.update { it.copy(showWaypointDialog = waypoint != null, pendingWaypoint = waypoint) }
    }
}
