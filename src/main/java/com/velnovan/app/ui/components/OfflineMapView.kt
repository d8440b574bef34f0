/*
 * Hosts a MapLibre MapView in Compose that loads an offline style, moves the camera to follow the
 * user, and keeps route, track, target and marker overlays in step with its parameters. The first
 * effect waits for the map, registers its listeners once and then starts the heavy style load on
 * an IO coroutine. The later effects return early until mapInstance holds the map and its style
 * exists, so they do nothing before that first effect finishes. Callbacks and overlay inputs are
 * held in rememberUpdatedState holders, so the style load and listeners read current values rather
 * than those captured at launch. updateOverlays turns the visualization mode into layer opacities
 * and decides which of the segmented, approach and heatmap overlays are active.
 */
package com.velnovan.app.ui.components

import android.graphics.Color
import android.location.Location
import android.util.Log
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.velnovan.app.ui.screens.RouteSegment
import com.velnovan.app.ui.screens.RouteVisualizationMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.location.LocationComponentOptions
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.style.layers.Property
import org.maplibre.android.style.layers.PropertyFactory
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

/**
 * Parameters fall into camera inputs (center, zoom, location, heading, follow and camera mode),
 * overlay data, callbacks and styling; only the overlay data and styling trigger updateOverlays.
 */
@Composable
fun OfflineMapView(
    modifier: Modifier = Modifier,
    pmtilesPath: String,
    styleName: String = "moto",
    initialCenter: LatLng = LatLng(40.416775, -3.70379),
    initialZoom: Double = 6.0,
    userLocation: LatLng? = null,
    userHeading: Float = 0f,
    isFollowMode: Boolean = false,
    cameraMode: String = "TOP_DOWN",
    route: List<LatLng>? = null,
    recordedTrack: List<LatLng>? = null,
    multiTracks: List<Pair<List<LatLng>, Int>>? = null,
    externalRoute: List<LatLng>? = null,
    targetLocation: LatLng? = null,
    targetRadius: Double? = null,
    markers: List<MapMarker>? = null,
    onMapReady: (MapLibreMap) -> Unit = OfflineMapViewOnMapReady,
    onMapClick: ((LatLng) -> Unit)? = null,
    onMapLongClick: ((LatLng) -> Unit)? = null,
    onCameraMoveStarted: ((Int) -> Unit)? = null,
    routeColor: String = "#0066FF",
    routeWidth: Float = 10.0f,
    trackColor: String = "#FF6B35",
    packColor: String = "#FF6600",
    packSize: Float = 1.0f,
    visualizationMode: RouteVisualizationMode = RouteVisualizationMode.NORMAL,
    segments: List<RouteSegment>? = null,
    approachSegment: List<LatLng>? = null
) {
    val context = LocalContext.current
    // Remembered so every recomposition reuses the same native view, which AndroidView then
    // returns from its factory.
    val mapView = remember { MapView(context) }
    // Stays null until the getMapAsync callback runs; because it is state, the puck effect keyed
    // on it re-runs once the map is assigned.
    val mapInstance = remember { mutableStateOf<MapLibreMap?>(null) }
    // Handed to the disposal helper and checked at the start of overlay sync.
    val isDisposed = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Latest values, read by the style load without restarting it
    val routeState = rememberUpdatedState(route)
    val trackState = rememberUpdatedState(recordedTrack)
    val multiTracksState = rememberUpdatedState(multiTracks)
    val externalRouteState = rememberUpdatedState(externalRoute)
    val targetState = rememberUpdatedState(targetLocation)
    val radiusState = rememberUpdatedState(targetRadius)
    val markersState = rememberUpdatedState(markers)
    val onCameraMoveStartedState = rememberUpdatedState(onCameraMoveStarted)
    val onMapClickState = rememberUpdatedState(onMapClick)
    val onMapLongClickState = rememberUpdatedState(onMapLongClick)

    // Visual properties states
    val routeColorState = rememberUpdatedState(routeColor)
    val routeWidthState = rememberUpdatedState(routeWidth)
    val trackColorState = rememberUpdatedState(trackColor)
    val visualizationModeState = rememberUpdatedState(visualizationMode)
    val segmentsState = rememberUpdatedState(segments)
    val approachSegmentState = rememberUpdatedState(approachSegment)

    // Throttle del heading para el Layer de MapLibre.
    val lastForcedHeading = remember { mutableFloatStateOf(-1f) }
    val lastForcedTime = remember { mutableLongStateOf(0L) }

    // Changing styleName or pmtilesPath re-runs this and calls getMapAsync again; the null check
    // below keeps listeners and the initial camera move from being added twice, while the style
    // load repeats.
    LaunchedEffect(styleName, pmtilesPath) {
        mapView.getMapAsync { map ->
            if (mapInstance.value == null) {
                mapInstance.value = map
                onMapReady(map)
                
                // The listeners read the latest callbacks, so a recomposition's new lambdas are used.
                map.addOnCameraMoveStartedListener { reason ->
                    onCameraMoveStartedState.value?.invoke(reason)
                }
                
                map.addOnMapLongClickListener { latLng ->
                    val callback = onMapLongClickState.value ?: return@addOnMapLongClickListener false
                    callback(latLng)
                    true
                }
                
                map.addOnMapClickListener { latLng ->
                    val callback = onMapClickState.value ?: return@addOnMapClickListener false
                    callback(latLng)
                    true
                }
                
                // Runs only on first attach, so later changes to initialCenter or initialZoom do
                // not move the camera.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(initialCenter, initialZoom))
            }

            // CARGAR CAPAS PESADAS EN IO PARA NO ASFIXIAR EL MAIN THREAD
            scope.launch(Dispatchers.IO) {
                loadOfflineMapStyle(
                    pmtilesPath, styleName, context, map, packColor,
                    routeState, trackState, multiTracksState, externalRouteState,
                    targetState, radiusState, markersState, routeColorState, routeWidthState, trackColorState, 
                    visualizationModeState, segmentsState, approachSegmentState
                )
            }
        }
    }

    // Actualizar PUCK DE UBICACIÓN cuando cambia el color del tema (SIN re-leer el pack de offline)
    LaunchedEffect(packColor, mapInstance.value) {
        val map = mapInstance.value ?: return@LaunchedEffect
        val style = map.style ?: return@LaunchedEffect
        
        if (style.isFullyLoaded && map.locationComponent.isLocationComponentActivated) {
            val options = LocationComponentOptions.builder(context)
                .foregroundDrawable(com.velnovan.app.R.drawable.ic_dakar_puck)
                .foregroundTintColor(Color.parseColor(packColor))
                .accuracyAlpha(0f)
                .build()
            map.locationComponent.applyStyle(options)
            
            // Forzar re-pintado de la flecha inmediatamente después de cambiar el diseño visual
            userLocation?.let { pos ->
                val forcedLocation = Location("internal").apply {
                    latitude = pos.latitude
                    longitude = pos.longitude
                    bearing = userHeading
                }
                map.locationComponent.forceLocationUpdate(forcedLocation)
            }
        }
    }

    // PUNTO AZUL 3D — Inteligencia de Cámara (Chase Cam & Orientation)
    LaunchedEffect(userLocation, userHeading, isFollowMode, cameraMode) {
        val map = mapInstance.value ?: return@LaunchedEffect
        val pos = userLocation ?: return@LaunchedEffect
        val style = map.style ?: return@LaunchedEffect
        if (!style.isFullyLoaded) return@LaunchedEffect
        
        if (map.locationComponent.isLocationComponentActivated) {
            // Actualizar el PUNTO AZUL (Puck) y Rumbo (Layer nativo)
            // Evitar forzar el heading redundantemente
            val now = System.currentTimeMillis()
            // The difference is folded into 0..180; for example last 359 and now 1 give 358,
            // folded to 2, which is not above 2, so only the one-second rule can force that
            // update.
            val headingDiff = Math.abs(userHeading - lastForcedHeading.value)
            val normalizedDiff = if (headingDiff > 180f) 360f - headingDiff else headingDiff
            
            // Forces the puck when heading moved more than 2 degrees or more than a second passed,
            // limiting how often the location layer is redrawn.
            if (normalizedDiff > 2f || (now - lastForcedTime.value) > 1000L) {
                val forcedLocation = Location("internal").apply {
                    latitude = pos.latitude
                    longitude = pos.longitude
                    bearing = userHeading 
                }
                map.locationComponent.forceLocationUpdate(forcedLocation)
                lastForcedHeading.value = userHeading
                lastForcedTime.value = now
            }

            // Control de CÁMARA inteligente
            if (isFollowMode) {
                val isChaseCam = cameraMode == "CHASE"
                val targetTilt = if (isChaseCam) 60.0 else 0.0
                val targetBearing = userHeading.toDouble()
                
                // The current zoom is replaced only when it is below 5: chase mode then jumps to
                // 16.5 and top-down to at least 12; otherwise the user's zoom is kept.
                val baseZoom = if (isChaseCam) 16.5 else map.cameraPosition.zoom.coerceAtLeast(12.0)
                val adjustedZoom = if (map.cameraPosition.zoom < 5.0) baseZoom else map.cameraPosition.zoom
                
                // Compensar el offset según el nivel de zoom real. 
                // Cuanto más lejos (menor zoom), mayor debe ser la compensación en km para mantener "abajo" en píxeles.
                val zoomFactor = 2.0.pow(16.0 - adjustedZoom)
                val targetOffsetDistance = if(isChaseCam) 0.05 * zoomFactor else 0.02 * zoomFactor
                
                // The camera target moves ahead along the heading, and with the bearing set to
                // that heading the user sits below the screen center.
                val adjustedTarget = calculateOffsetLocation(pos, targetBearing, targetOffsetDistance)

                val update = CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder()
                        .target(adjustedTarget)
                        .tilt(targetTilt)
                        .zoom(adjustedZoom)
                        .bearing(targetBearing)
                        .build()
                )
                
                map.animateCamera(update, 1000)
            }
        }
    }

    // Sistema de SINCRONIZACIÓN DE OVERLAYS (SOLID)
    LaunchedEffect(route, recordedTrack, multiTracks, externalRoute, targetLocation, targetRadius, markers, routeColor, routeWidth, trackColor, visualizationMode, segments, approachSegment) {
        if (isDisposed.value) return@LaunchedEffect
        val map = mapInstance.value ?: return@LaunchedEffect
        val style = map.style ?: return@LaunchedEffect
        updateOverlays(style, route, recordedTrack, multiTracks, externalRoute, targetLocation, targetRadius, markers, routeColor, routeWidth, trackColor, visualizationMode, segments, approachSegment)
    }

    // Fills the available space regardless of the size the modifier gives.
    AndroidView(factory = { mapView }, modifier = modifier.fillMaxSize())

    // Starts and resumes the view on entry; disposal errors are caught and logged, so leaving the
    // screen never throws from here.
    DisposableEffect(mapView) {
        mapView.onStart()
        mapView.onResume()
        onDispose {
            try {
                OfflineMapViewDisposable(mapView, isDisposed).dispose()
                mapView.removeAllViews()
            } catch (e: Exception) {
                Log.e("OfflineMapView", "Error disposing map: ${e.message}")
            }
        }
    }
}

/**
 * SOLID Function to update overlays dynamically without clearing the entire style.
 */
internal fun updateOverlays(
    style: org.maplibre.android.maps.Style,
    route: List<LatLng>?,
    track: List<LatLng>?,
    multiTracks: List<Pair<List<LatLng>, Int>>?,
    externalRoute: List<LatLng>?,
    targetLocation: LatLng?,
    targetRadius: Double?,
    markers: List<MapMarker>? = null,
    routeColor: String,
    routeWidth: Float,
    trackColor: String = "#FF6B35",
    visualizationMode: RouteVisualizationMode,
    segments: List<RouteSegment>?,
    approachSegment: List<LatLng>?
) {
    // The route line is updated first so the opacity settings below can find its layers.
    updateRouteOverlay(style, route, routeColor, routeWidth)

    // Modulación de Opacidades según Modo de Visualización
    val targetRouteOpacity = when(visualizationMode) {
        RouteVisualizationMode.NORMAL -> 0.9f
        RouteVisualizationMode.SURFACE -> 0.3f
        else -> 0.0f
    }
    val targetArrowOpacity = when(visualizationMode) {
        RouteVisualizationMode.NORMAL -> 0.8f
        RouteVisualizationMode.SURFACE -> 0.0f 
        else -> 0.0f
    }

    // getLayerAs gives null for a missing layer, skipped by let; a RuntimeException from the style
    // is logged and the remaining overlays are still updated.
    try {
        style.getLayerAs<org.maplibre.android.style.layers.LineLayer>("route-layer")?.let {
            it.setProperties(
                PropertyFactory.lineOpacity(targetRouteOpacity),
                PropertyFactory.visibility(if (targetRouteOpacity > 0f) Property.VISIBLE else Property.NONE)
            )
        }
        style.getLayerAs<org.maplibre.android.style.layers.SymbolLayer>("route-arrow-layer")?.let {
            it.setProperties(
                PropertyFactory.iconOpacity(targetArrowOpacity),
                PropertyFactory.visibility(if (targetArrowOpacity > 0f) Property.VISIBLE else Property.NONE)
            )
        }
    } catch (e: RuntimeException) {
        android.util.Log.w("OfflineMapView", "Error modifying standard route layers: ${e.message}")
    }

    // Actualizar ruta con colores de Maniobras si el modo coincide o es SURFACE
    val isSegmentedMode = visualizationMode == RouteVisualizationMode.MANEUVER ||
            visualizationMode == RouteVisualizationMode.SURFACE
    updateSegmentedRouteOverlay(style, route, segments, routeWidth, isSegmentedMode)
    
    // Actualizar tramo de aproximación si está en modo RALLY
    val isRallyMode = visualizationMode == RouteVisualizationMode.RALLY
    // Outside RALLY the segment is null, so the maneuver color is passed along with a null
    // segment.
    val approachColor = if (visualizationMode == RouteVisualizationMode.RALLY) APPROACH_COLOR_RALLY else APPROACH_COLOR_MANEUVER
    val approachFinalSegment = if (isRallyMode) approachSegment else null
    updateApproachOverlay(style, approachFinalSegment, routeWidth, approachColor)
    
    // These run after the route layers, each receiving its own data, null included.
    updateTrackOverlay(style, track, trackColor)
    updateExternalRouteOverlay(style, externalRoute)
    updateMultiTracksOverlay(style, multiTracks)
    updateTargetOverlay(style, targetLocation, targetRadius)
    updateMarkersOverlay(style, markers)
    // The heatmap is built from the main route and is on only in HEATMAP mode.
    updateHeatmapOverlay(style, route, visualizationMode == RouteVisualizationMode.HEATMAP)
}

/**
 * Calcula una nueva coordenada geográfica a partir de un punto inicial, 
 * un rumbo y una distancia (en km)
 */
private fun calculateOffsetLocation(start: LatLng, bearing: Double, distanceKm: Double): LatLng {
    val r = 6371.0 // Radio de la tierra en km
    val lat1 = Math.toRadians(start.latitude)
    val lon1 = Math.toRadians(start.longitude)
    val brng = Math.toRadians(bearing)
    
    // distanceKm / r is the angular distance in radians that both formulas use.
    val lat2 = asin(sin(lat1) * cos(distanceKm / r) +
            cos(lat1) * sin(distanceKm / r) * cos(brng))
    // The longitude is not wrapped, so results near the antimeridian can fall outside -180..180.
    val lon2 = lon1 + atan2(sin(brng) * sin(distanceKm / r) * cos(lat1),
            cos(distanceKm / r) - sin(lat1) * sin(lat2))
            
    return LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2))
}
