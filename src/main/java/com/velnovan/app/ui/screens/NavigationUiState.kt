/*
 * Groups routing, route preview, guidance, emergency and along-route weather data into one
 * immutable value that is replaced as a whole rather than edited in place.
 */
package com.velnovan.app.ui.screens

import com.velnovan.app.core.data.network.api.valhalla.ValhallaResponse
import com.velnovan.app.core.util.RoutePointWeather
import org.osmdroid.util.GeoPoint

/**
 * Every field has a default, so NavigationUiState() is the idle start: no route, not calculating
 * or navigating, guided mode on, beacon off, costing "fastest" and empty lists; updates produce
 * new instances through copy().
 */
data class NavigationUiState(
    val route: ValhallaResponse? = null,
    val showNavDialog: GeoPoint? = null,
    val isCalculating: Boolean = false,
    val error: String? = null,
    val isPreviewing: Boolean = false,
    val selectedResult: UnifiedSearchResult? = null,
    val selectedCosting: String = "fastest",
    val previewRoute: ValhallaResponse? = null,
    val previewTrackPoints: List<GeoPoint>? = null,
    val isNavigating: Boolean = false,
    val isGuided: Boolean = true,
    val beaconEnabled: Boolean = false,
    val isEmergencyActive: Boolean = false,
    val emergencyMemberName: String? = null,
    val emergencyMemberLocation: GeoPoint? = null,
    val waypoints: List<GeoPoint> = emptyList(),
    val maneuverSegments: List<RouteSegment> = emptyList(),
    val surfaceSegments: List<RouteSegment> = emptyList(),
    val routeWeather: List<RoutePointWeather> = emptyList(),
)
