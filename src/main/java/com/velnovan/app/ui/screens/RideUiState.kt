/*
 * Snapshot of the ride screen's state: map camera settings, dialog and sheet visibility flags, the
 * last saved ride summary, navigation and search sub-states, and live location and heading. Every
 * field has a default, so RideUiState() gives follow mode, top-down camera, zoom 18, UI shown and
 * every dialog closed.
 */
package com.velnovan.app.ui.screens

import android.location.Location
import com.velnovan.app.core.map.MapStyle
import org.osmdroid.util.GeoPoint

/**
 * As a data class it gets copy() and value equality; userLocation and pendingWaypoint stay null
 * until a value is supplied.
 */
data class RideUiState(
    // Basic Map Interaction
    val isFollowMode: Boolean = true,
    val cameraMode: CameraMode = CameraMode.TOP_DOWN,
    val mapStyle: String = "osm",
    val currentZoom: Double = 18.0,
    
    // Dialog / Sheet Visibility
    val showStylesDialog: Boolean = false,
    val showSearchDialog: Boolean = false,
    val showWeatherDialog: Boolean = false,
    val isZenMode: Boolean = false,
    val showStopDialog: Boolean = false,
    val isScreenLocked: Boolean = false,
    val showSquadSheet: Boolean = false,
    val showToolsMenu: Boolean = false,
    val showLayerSettings: Boolean = false,
    val showUI: Boolean = true,

    // Ride Summary
    val showRideSummary: Boolean = false,
    val savedTrackName: String = "",
    val savedDistanceMeters: Float = 0f,
    val savedDurationSeconds: Long = 0L,
    val showWaypointDialog: Boolean = false,
    val pendingWaypoint: GeoPoint? = null,
    
    val navigation: NavigationUiState = NavigationUiState(),
    val search: SearchUiState = SearchUiState(),
    
    val userLocation: Location? = null,
    val heading: Float = 0f,
    val headingFrozen: Boolean = false,
    val availableStyles: List<MapStyle> = emptyList(),
    val personalization: PersonalizationState = PersonalizationState()
)
