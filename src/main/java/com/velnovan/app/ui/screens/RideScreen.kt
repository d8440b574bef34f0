/*
 * Builds the ride screen from RideViewModel. Many separate state flows plus one RideUiState drive
 * what is drawn, through the state's navigation and personalization parts and its show flags.
 * Layers stack inside one Box: the offline map first, then, while the UI is shown, the HUD, the
 * dock with its tools menu and a bottom column, and last the snackbar, the Zen overlay and the
 * lock cover. Every control is a direct call on the view model, which writes the state back.
 * Dialogs and sheets open only when their flag is set, and map long presses, clicks and gestures
 * flow back the same way.
 */
package com.velnovan.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.velnovan.app.R
import com.velnovan.app.core.navigation.NavigationState
import com.velnovan.app.core.util.formatDuration
import com.velnovan.app.core.util.isLandscape
import com.velnovan.app.ui.components.MapMarker
import com.velnovan.app.ui.components.OfflineMapView
import com.velnovan.app.ui.screens.ride.SearchDialog
import com.velnovan.app.ui.screens.ride.SocialSquadBottomSheet
import com.velnovan.app.ui.screens.ride.ZenModeOverlay
import com.velnovan.app.ui.screens.ride.layers.DrivingDock
import com.velnovan.app.ui.screens.ride.layers.HudCameraAlertState
import com.velnovan.app.ui.screens.ride.layers.HudLayer
import com.velnovan.app.ui.screens.ride.layers.HudNavigationState
import com.velnovan.app.ui.screens.ride.layers.HudTelemetryState
import com.velnovan.app.ui.screens.ride.layers.LayerSettingsDialog
import com.velnovan.app.ui.screens.ride.layers.PreviewControls
import com.velnovan.app.ui.screens.ride.layers.RallyDashboard
import com.velnovan.app.ui.screens.ride.layers.RoutePreviewOverlay
import com.velnovan.app.ui.screens.ride.layers.ToolsMenu
import com.velnovan.app.ui.screens.weather.WeatherDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.osmdroid.util.GeoPoint

/**
 * The ride: the map with position, recorded path, route and overlays; the HUD, the dock and the
 * dashboard; and the dialogs and sheets that RideUiState's flags open. Opening it starts location
 * monitoring; the start button starts recording.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RideScreen(
    onBack: () -> Unit,
    viewModel: RideViewModel = hiltViewModel(),
) {
    // The context is used only to resolve the local map file path.
    val context = LocalContext.current
    // Each flow is collected on its own, so a change in any of them recomposes the screen with the
    // others' latest values.
    val uiState by viewModel.uiState.collectAsState()
    val isRecording by viewModel.isRecording.collectAsState()
    val isPaused by viewModel.isPaused.collectAsState()
    val distanceMeters by viewModel.distanceMeters.collectAsState()
    val durationSeconds by viewModel.durationSeconds.collectAsState()
    val heading by viewModel.heading.collectAsState()
    val cameraAlert by viewModel.activeCameraAlert.collectAsState()
    val recordedPath by viewModel.recordedPath.collectAsState()
    val routePoints by viewModel.routePoints.collectAsState()
    val navigationState by viewModel.navigationState.collectAsState()
    val nextManeuver by viewModel.nextManeuver.collectAsState()
    val distanceToNextManeuver by viewModel.distanceToNextManeuver.collectAsState()
    val squadMembers by viewModel.squadMembers.collectAsState()
    val currentSquad by viewModel.currentSquad.collectAsState()
    val rallyState by viewModel.rallyState.collectAsState()
    val weatherState by viewModel.weatherState.collectAsState()
    val externalRoute by viewModel.externalRoute.collectAsState()
    val badassVoiceEnabled by viewModel.badassVoiceEnabled.collectAsState()
    // The recovered track id comes from the location holder the view model exposes, not from its
    // own state.
    val recoveredTrackId by viewModel.locationState.recoveredTrackId.collectAsState()
    // Read on each composition, so rotating the device switches the dock, dashboard, preview and
    // Zen layouts.
    val landscape = isLandscape()
    val nav = uiState.navigation
    val personalization = uiState.personalization

    // Remembered so the host and its queued snackbars survive recomposition. This is the host that
    // errorEvents feeds below.
    val snackbarHostState = remember { SnackbarHostState() }
    // Resolved once through the view model and reused on every recomposition.
    val mapPath = remember { viewModel.getLocalMapPath(context) }
    // Set by the map's ready callback and null before it. A dock zoom pressed before then only
    // updates the stored zoom.
    var mapInstance by remember { mutableStateOf<MapLibreMap?>(null) }

    // The ride screen keeps the position live from the moment it opens, recording or not.
    LaunchedEffect(Unit) { viewModel.startMonitoring() }
    // Collecting suspends in showSnackbar, so each error waits until the previous snackbar is
    // dismissed or times out.
    LaunchedEffect(Unit) { viewModel.errorEvents.collect { snackbarHostState.showSnackbar(it) } }

    // GetContent hands back null when the picker is cancelled, and then no route is loaded.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.loadExternalRoute(it) }
    }

    // Back is intercepted only in Zen mode, where it leaves Zen instead of the screen. Otherwise
    // the usual back handling applies.
    BackHandler(enabled = uiState.isZenMode) { viewModel.setZenMode(false) }

    // The fix comes from uiState, separate from the heading flow collected above.
    val location = uiState.userLocation
    val userLatLng = location?.let { LatLng(it.latitude, it.longitude) }
    // Location speed is in metres per second, so multiplying by 3.6 gives km/h: 25 m/s gives 90
    // km/h. Without a fix or a speed value it is 0.
    val speedKmh = if (location != null && location.hasSpeed()) location.speed * 3.6f else 0f
    // Navigation counts as active only when the state says so and the navigator is past IDLE.
    // Either condition alone is not enough for the HUD or the Zen guidance.
    val isNavigating = nav.isNavigating && navigationState != NavigationState.IDLE

    // The route drawn: the active one while navigating, otherwise the preview (a calculated route
    // or a saved track's points).
    val routeLine: List<LatLng>? = when {
        // The cases are checked in order. While navigating with no route points yet, the line
        // falls through to the preview route or track; with none of these it is null.
        isNavigating && routePoints.isNotEmpty() -> routePoints.map { LatLng(it.latitude, it.longitude) }
        // Preview coordinates are pairs with longitude at index 0 and latitude at index 1, hence
        // the swap.
        nav.previewRoute != null -> nav.previewRoute.geometry?.coordinates?.map { LatLng(it[1], it[0]) }
        else -> nav.previewTrackPoints?.map { LatLng(it.latitude, it.longitude) }
    }
    // The dock's zoom moves the map around the rider (or where the map opened).
    fun zoomTo(zoom: Double) {
        // Clamping keeps the zoom between 3 and 20, so pressing zoom-in at 20 tries 21 and stays
        // at 20.
        val z = zoom.coerceIn(3.0, 20.0)
        // Stored first, so the next dock press steps from this value, and the map's initialZoom
        // argument reads the same value.
        viewModel.setCurrentZoom(z)
        // Without a fix, the camera goes to the same fixed fallback point the map opens on.
        mapInstance?.animateCamera(CameraUpdateFactory.newLatLngZoom(userLatLng ?: LatLng(40.416775, -3.70379), z))
    }
    // SURFACE draws the route coloured by surface segments; any other mode uses the maneuver
    // segments.
    val segments = if (personalization.visualizationMode == RouteVisualizationMode.SURFACE) nav.surfaceSegments else nav.maneuverSegments
    val markers = buildList {
        // Waypoint markers get the ids wp-0, wp-1 and so on, with one-based titles: index 0 is
        // Waypoint 1.
        nav.waypoints.forEachIndexed { i, wp -> add(MapMarker("wp-$i", LatLng(wp.latitude, wp.longitude), "Waypoint ${i + 1}")) }
        // The marker renderer reads a squad member by the "squad_" id and an emergency by the ⚠️ in the title.
        squadMembers.forEach { add(MapMarker("squad_${it.user_id}", LatLng(it.latitude, it.longitude), (if (it.is_emergency) "\u26a0\ufe0f " else "") + it.username, it.avatar_url, it.heading)) }
    }

    // Children are drawn in order, so later ones sit on top: the map, then the shown UI, the
    // snackbar, the Zen overlay, and last the lock cover over all of them.
    Box(modifier = Modifier.fillMaxSize()) {
        // The target marker is the emergency member's position when there is one. Otherwise it is
        // the point held in showNavDialog, and otherwise there is none.
        OfflineMapView(
            pmtilesPath = mapPath,
            styleName = uiState.mapStyle,
            initialCenter = userLatLng ?: LatLng(40.416775, -3.70379),
            initialZoom = uiState.currentZoom,
            userLocation = userLatLng,
            userHeading = heading,
            isFollowMode = uiState.isFollowMode,
            cameraMode = uiState.cameraMode.name,
            route = routeLine,
            recordedTrack = recordedPath.map { LatLng(it.latitude, it.longitude) },
            externalRoute = externalRoute?.points,
            targetLocation = (nav.emergencyMemberLocation ?: nav.showNavDialog)?.let { LatLng(it.latitude, it.longitude) },
            markers = markers,
            onMapReady = { mapInstance = it },
            onMapLongClick = { viewModel.handleMapLongClick(GeoPoint(it.latitude, it.longitude)) },
            // The map keeps the first listener it gets, so the waypoints are read from the view model at the click.
            onMapClick = { if (viewModel.uiState.value.navigation.waypoints.isNotEmpty()) viewModel.showWaypointDialog(GeoPoint(it.latitude, it.longitude)) },
            // A gesture by the rider (reason 1) leaves follow mode.
            onCameraMoveStarted = { reason -> if (reason == 1) viewModel.setFollowMode(false) },
            routeColor = personalization.routeColor,
            routeWidth = personalization.routeWidth,
            trackColor = personalization.trackColor,
            packColor = personalization.packColor,
            packSize = personalization.packSize,
            visualizationMode = personalization.visualizationMode,
            segments = segments,
            approachSegment = rallyState.specificPath,
        )

        // showUI hides only the HUD, the dock and the bottom column. The snackbar, the Zen overlay
        // and the lock stay under their own conditions.
        if (uiState.showUI) {
            // Off-route covers both OFF_ROUTE and RECALCULATING, so the warning stays up while a
            // new route is fetched. The squad code is null when there is no squad.
            HudLayer(
                telemetry = HudTelemetryState(
                    distanceMeters = distanceMeters.toDouble(),
                    durationSeconds = durationSeconds,
                    heading = heading,
                    headingFrozen = uiState.headingFrozen,
                    isRecording = isRecording,
                    isPaused = isPaused,
                ),
                navigation = HudNavigationState(
                    isNavigating = isNavigating,
                    isOffRoute = navigationState == NavigationState.OFF_ROUTE || navigationState == NavigationState.RECALCULATING,
                    nextManeuver = nextManeuver,
                    maneuverDistance = distanceToNextManeuver,
                ),
                cameraAlert = cameraAlert?.let {
                    // The alert carries the camera's type, speed limit and road, plus the distance
                    // still to go. Without an active alert the HUD gets null.
                    HudCameraAlertState(it.camera.type, it.camera.speedLimit, it.distanceMeters, it.camera.road)
                },
                weather = weatherState,
                squadCode = currentSquad?.join_code,
                squadMemberCount = squadMembers.size,
                onBack = onBack,
                onSearchClick = { viewModel.setSearchDialogVisible(true) },
                onWeatherClick = { viewModel.setWeatherDialogVisible(true) },
                onZenClick = { viewModel.setZenMode(true) },
                onLockClick = { viewModel.setScreenLocked(true) },
                onStopNavigation = { viewModel.stopNavigation() },
                modifier = Modifier.align(Alignment.TopCenter),
            )

            Box(modifier = Modifier.align(Alignment.CenterEnd)) {
                // The camera button flips CHASE to TOP_DOWN and every other mode to CHASE. Each
                // zoom press steps one level from the stored zoom.
                DrivingDock(
                    isFollowMode = uiState.isFollowMode,
                    cameraMode = uiState.cameraMode.name,
                    onRecenterClick = { viewModel.setFollowMode(!uiState.isFollowMode) },
                    onCameraModeClick = {
                        viewModel.setCameraMode(if (uiState.cameraMode == CameraMode.CHASE) CameraMode.TOP_DOWN else CameraMode.CHASE)
                    },
                    onZoomIn = { zoomTo(uiState.currentZoom + 1) },
                    onZoomOut = { zoomTo(uiState.currentZoom - 1) },
                    onLayersClick = { viewModel.setStylesDialogVisible(true) },
                    isCopilotMuted = !badassVoiceEnabled,
                    onMuteClick = { viewModel.toggleCopilotMute() },
                    onToolsClick = { viewModel.setToolsMenuVisible(true) },
                    isLandscape = landscape,
                )
                // The import picker accepts any MIME type, so reading the chosen file is left to
                // loadExternalRoute.
                ToolsMenu(
                    expanded = uiState.showToolsMenu,
                    onDismissRequest = { viewModel.setToolsMenuVisible(false) },
                    onSocialClick = { viewModel.setSquadSheetVisible(true) },
                    onImportClick = { importLauncher.launch("*/*") },
                    onSettingsClick = { viewModel.setLayerSettingsVisible(true) },
                )
            }

            // Top to bottom: the imported-route banner, the navigation error, the route preview,
            // then either the recording dashboard or the speed and start row.
            Column(modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding()) {
                externalRoute?.let { ext ->
                    Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f), modifier = Modifier.padding(8.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(start = 12.dp)) {
                            Text("${stringResource(R.string.navigation_importedroute)}: ${ext.name}")
                            IconButton(onClick = { viewModel.clearExternalRoute() }) { Icon(Icons.Default.Close, contentDescription = "Quitar ruta") }
                        }
                    }
                }
                // The red banner stays until the rider closes it or the view model clears
                // nav.error.
                nav.error?.let { error ->
                    Surface(shape = RoundedCornerShape(12.dp), color = Color.Red.copy(alpha = 0.85f), modifier = Modifier.padding(8.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(start = 12.dp)) {
                            Text(error, color = Color.White, modifier = Modifier.weight(1f))
                            IconButton(onClick = { viewModel.clearError() }) { Icon(Icons.Default.Close, contentDescription = "Cerrar", tint = Color.White) }
                        }
                    }
                }
                // Landscape uses PreviewControls, which has no guided or visualization toggles;
                // portrait uses the overlay with both. The loading line shows above either one
                // while a route is calculated.
                if (nav.isPreviewing) {
                    if (nav.isCalculating) Text(stringResource(R.string.navigationscreen_loading), modifier = Modifier.padding(12.dp))
                    if (landscape) {
                        PreviewControls(
                            route = nav.previewRoute,
                            selectedCosting = nav.selectedCosting,
                            onCostingSelected = { viewModel.onCostingChanged(it) },
                            onStartNavigation = { viewModel.startNavigation() },
                            onCancel = { viewModel.cancelPreview() },
                            routeWeather = nav.routeWeather,
                        )
                    } else {
                        RoutePreviewOverlay(
                            route = nav.previewRoute,
                            selectedCosting = nav.selectedCosting,
                            onCostingSelected = { viewModel.onCostingChanged(it) },
                            isGuided = nav.isGuided,
                            onGuidedToggle = { viewModel.toggleGuided(it) },
                            visualizationMode = personalization.visualizationMode,
                            onVisualizationModeChange = { viewModel.updateRouteVisualizationMode(it) },
                            onStartNavigation = { viewModel.startNavigation() },
                            onCancel = { viewModel.cancelPreview() },
                            routeWeather = nav.routeWeather,
                            modifier = Modifier.padding(bottom = 8.dp),
                        )
                    }
                }
                // Recording shows the dashboard. Otherwise the start row shows unless a preview is
                // open, so during a preview neither appears.
                if (isRecording) {
                    RallyDashboard(
                        speedKmh = speedKmh,
                        distanceMeters = distanceMeters.toDouble(),
                        durationSeconds = durationSeconds,
                        isPaused = isPaused,
                        onPauseToggle = { if (isPaused) viewModel.resumeRecording() else viewModel.pauseRecording() },
                        onStopClick = { viewModel.setStopDialogVisible(true) },
                        isLandscape = landscape,
                        // One step is the last digit shown: 0.01 km.
                        onAdjustDistance = { viewModel.adjustDistance(it * 10f) },
                    )
                } else if (!nav.isPreviewing) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f)) {
                            // %.0f rounds to whole km/h: 49.6 shows as 50 km/h.
                            Text(
                                text = String.format(Locale.getDefault(), "%.0f km/h", speedKmh),
                                fontWeight = FontWeight.Black,
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            )
                        }
                        // An empty weighted box pushes the start button to the row's end.
                        Box(modifier = Modifier.weight(1f))
                        // The default track name is Ruta followed by the day and time, formatted
                        // dd/MM/yyyy HH:mm in the device locale.
                        Button(onClick = {
                            viewModel.startRecording("Ruta " + SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date()))
                        }) {
                            Text(stringResource(R.string.tracking_start), fontWeight = FontWeight.Black)
                        }
                    }
                }
            }
        }

        // Lifted 96dp from the bottom edge, above the bottom controls.
        SnackbarHost(snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 96.dp))

        if (uiState.isZenMode) {
            // Drawn over the HUD and the map, with the same heading, speed and navigation values
            // as the HUD. It is left through its own exit callback or by back.
            ZenModeOverlay(
                heading = heading,
                speedKmh = speedKmh,
                distanceMeters = distanceMeters.toDouble(),
                durationSeconds = durationSeconds,
                isNavigating = isNavigating,
                nextManeuver = nextManeuver,
                distanceToManeuver = distanceToNextManeuver,
                onExitZenMode = { viewModel.setZenMode(false) },
                isLandscape = landscape,
            )
        }

        // The cover is the last Box child, so it also lies over the Zen overlay. The dialogs below
        // are outside the Box and not covered by it.
        if (uiState.isScreenLocked) {
            // Swallows every touch; a long press on the lock undoes it.
            Box(modifier = Modifier.fillMaxSize().clickable(onClick = {}), contentAlignment = Alignment.Center) {
                Surface(shape = RoundedCornerShape(24.dp), color = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f)) {
                    // The panel's own short tap is a no-op as well, so only its long press reaches
                    // the view model.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier.combinedClickable(onClick = {}, onLongClick = { viewModel.setScreenLocked(false) }).padding(24.dp),
                    ) {
                        Icon(Icons.Default.LockOpen, contentDescription = null, modifier = Modifier.size(40.dp))
                        Text(stringResource(R.string.help_unlock_hint))
                    }
                }
            }
        }
    }

    // Choosing a result selects it first and then closes the dialog.
    if (uiState.showSearchDialog) {
        SearchDialog(
            query = uiState.search.searchQuery,
            onQueryChange = { viewModel.onSearchQueryChanged(it) },
            results = uiState.search.searchResults,
            onResultClick = {
                viewModel.selectResult(it)
                viewModel.setSearchDialogVisible(false)
            },
            onDismiss = { viewModel.setSearchDialogVisible(false) },
        )
    }

    if (uiState.showStopDialog) {
        // The name lives inside the if, so it is reset to a fresh Ruta plus date and time each
        // time the dialog opens, and it is lost when the dialog closes.
        var trackName by remember { mutableStateOf("Ruta " + SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date())) }
        // Save runs its steps in order. It stores the name, distance and duration shown at the
        // press for the summary, then stops and saves under the typed name, closes this dialog,
        // and opens the summary.
        AlertDialog(
            onDismissRequest = { viewModel.setStopDialogVisible(false) },
            title = { Text(stringResource(R.string.mapscreen_stopalert_title)) },
            text = {
                Column {
                    Text(stringResource(R.string.mapscreen_stopalert_message))
                    OutlinedTextField(
                        value = trackName,
                        onValueChange = { trackName = it },
                        label = { Text(stringResource(R.string.mapscreen_saveprompt)) },
                        singleLine = true,
                    )
                }
            },
            confirmButton = {
                Button(onClick = {
                    viewModel.setSavedTrackStats(trackName, distanceMeters, durationSeconds)
                    viewModel.stopAndSave(trackName)
                    viewModel.setStopDialogVisible(false)
                    viewModel.setRideSummaryVisible(true)
                }) { Text(stringResource(R.string.mapscreen_stopalert_save)) }
            },
            dismissButton = {
                Row {
                    // Discard stops without saving and closes the dialog; no summary follows.
                    TextButton(onClick = {
                        viewModel.stopAndDiscard()
                        viewModel.setStopDialogVisible(false)
                    }) { Text(stringResource(R.string.mapscreen_stopalert_discard), color = Color.Red) }
                    // Continue only hides the dialog and calls nothing else on the recording.
                    TextButton(onClick = { viewModel.setStopDialogVisible(false) }) {
                        Text(stringResource(R.string.mapscreen_stopalert_continue))
                    }
                }
            },
        )
    }

    // The summary reads the stats stored at save time from uiState, not the live counters.
    if (uiState.showRideSummary) {
        AlertDialog(
            onDismissRequest = { viewModel.setRideSummaryVisible(false) },
            title = { Text(stringResource(R.string.mapscreen_savesuccess)) },
            text = {
                Column {
                    Text(uiState.savedTrackName, fontWeight = FontWeight.Bold)
                    // Metres become kilometres with two decimals: 12340 m shows as 12.34 km.
                    Text(String.format(Locale.getDefault(), "%.2f km", uiState.savedDistanceMeters / 1000f))
                    Text(formatDuration(uiState.savedDurationSeconds))
                }
            },
            confirmButton = { TextButton(onClick = { viewModel.setRideSummaryVisible(false) }) { Text("OK") } },
        )
    }

    // A recording recovered after the process died comes back paused until the rider chooses.
    if (recoveredTrackId != null && isRecording && !uiState.showStopDialog) {
        // The empty dismiss handler keeps the dialog up on outside taps and back. It leaves only
        // when recoveredTrackId clears, recording stops, or the stop dialog opens.
        AlertDialog(
            onDismissRequest = {},
            title = { Text(stringResource(R.string.recovery_title)) },
            text = { Text(stringResource(R.string.recovery_message)) },
            confirmButton = { Button(onClick = { viewModel.resumeRecording() }) { Text(stringResource(R.string.tracking_resume)) } },
            dismissButton = {
                Row {
                    TextButton(onClick = { viewModel.stopAndDiscard() }) { Text(stringResource(R.string.recovery_discard), color = Color.Red) }
                    // Save route opens the stop dialog, which hides this one through the
                    // showStopDialog check. Cancelling that dialog brings this one back if the
                    // condition still holds.
                    TextButton(onClick = { viewModel.setStopDialogVisible(true) }) { Text(stringResource(R.string.recovery_saveroute)) }
                }
            },
        )
    }

    // Every exit passes null to showWaypointDialog, the same call a map click makes with a point.
    if (uiState.showWaypointDialog) {
        AlertDialog(
            onDismissRequest = { viewModel.showWaypointDialog(null) },
            title = { Text("Waypoints") },
            text = {
                Column {
                    nav.waypoints.forEachIndexed { i, wp ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Locale.US keeps a dot as the decimal mark. Coordinates show to four
                            // decimals, with one-based numbers.
                            Text(String.format(Locale.US, "%d. %.4f, %.4f", i + 1, wp.latitude, wp.longitude), modifier = Modifier.weight(1f))
                            // Removal is by list index, so the rows renumber after each removal.
                            IconButton(onClick = { viewModel.removeWaypoint(i) }) { Icon(Icons.Default.Delete, contentDescription = "Quitar waypoint ${i + 1}") }
                        }
                    }
                }
            },
            confirmButton = {
                // Without a route yet, the pressed point becomes the destination.
                val point = uiState.pendingWaypoint
                if (point != null && nav.previewRoute == null && nav.route == null && location != null) {
                    // Shown only with a pending point, no preview or active route, and a fix;
                    // otherwise the dialog has no confirm button. The click closes the dialog and
                    // asks for a route from the fix to the point.
                    Button(onClick = {
                        viewModel.showWaypointDialog(null)
                        viewModel.onLongPressRoute(point, GeoPoint(location.latitude, location.longitude))
                    }) { Text(stringResource(R.string.navigation_planroute)) }
                }
            },
            dismissButton = { TextButton(onClick = { viewModel.showWaypointDialog(null) }) { Text(stringResource(R.string.navigation_cancel)) } },
        )
    }

    if (uiState.showStylesDialog) {
        AlertDialog(
            onDismissRequest = { viewModel.setStylesDialogVisible(false) },
            title = { Text(stringResource(R.string.map_layers_title)) },
            text = {
                Column {
                    // Each row sets the style and closes the dialog. The current style's name is
                    // bold.
                    uiState.availableStyles.forEach { style ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth().clickable {
                                viewModel.setMapStyle(style.id)
                                viewModel.setStylesDialogVisible(false)
                            }.padding(8.dp),
                        ) {
                            Icon(style.icon, contentDescription = null)
                            Text(style.name, modifier = Modifier.padding(start = 12.dp), fontWeight = if (style.id == uiState.mapStyle) FontWeight.Bold else FontWeight.Normal)
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { viewModel.setStylesDialogVisible(false) }) { Text(stringResource(R.string.weather_close)) } },
        )
    }

    if (uiState.showLayerSettings) {
        // Shows the current personalization values and sends each change to the matching
        // view-model update.
        LayerSettingsDialog(
            routeColor = personalization.routeColor,
            routeWidth = personalization.routeWidth,
            trackColor = personalization.trackColor,
            packColor = personalization.packColor,
            packSize = personalization.packSize,
            visualizationMode = personalization.visualizationMode,
            rallyAnticipationRadius = personalization.rallyAnticipationRadius,
            onRouteStyleChange = { color, width -> viewModel.updateRouteStyle(color, width) },
            onTrackStyleChange = { viewModel.updateTrackStyle(it) },
            onPackStyleChange = { color, size -> viewModel.updatePackStyle(color, size) },
            onVisualizationModeChange = { viewModel.updateRouteVisualizationMode(it) },
            onRallyAnticipationRadiusChange = { viewModel.updateRallyAnticipationRadius(it) },
            onDismiss = { viewModel.setLayerSettingsVisible(false) },
        )
    }

    // Dismissing the sheet and the sheet's own dismiss callback both clear the same flag.
    if (uiState.showSquadSheet) {
        ModalBottomSheet(onDismissRequest = { viewModel.setSquadSheetVisible(false) }) {
            // The sheet's live-tracking switch is bound to the beacon flag: it reads
            // nav.beaconEnabled and calls setBeaconEnabled. The rider's coordinates are passed as
            // nullable values, null without a fix.
            SocialSquadBottomSheet(
                onDismiss = { viewModel.setSquadSheetVisible(false) },
                squadCode = currentSquad?.join_code,
                onSquadCreate = { viewModel.createSquad() },
                onSquadLeave = { viewModel.leaveSquad() },
                liveTrackingEnabled = nav.beaconEnabled,
                onToggleLiveTracking = { viewModel.setBeaconEnabled(it) },
                isEmergencyActive = nav.isEmergencyActive,
                onToggleEmergency = { viewModel.toggleEmergency(it) },
                userLat = location?.latitude,
                userLon = location?.longitude,
                members = squadMembers,
            )
        }
    }

    if (uiState.showWeatherDialog) {
        // Only the dismiss callback is passed; the dialog gets no weather state from here.
        WeatherDialog(onDismiss = { viewModel.setWeatherDialogVisible(false) })
    }
}
