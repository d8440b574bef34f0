package com.velnovan.app.ui.screens

import android.location.Location
import com.velnovan.app.core.data.network.api.FriendLocation
import com.velnovan.app.core.data.network.api.valhalla.ValhallaResponse
import com.velnovan.app.core.map.MapStyle
import org.osmdroid.util.GeoPoint

/**
 * State of the map screen as MapViewModel writes it. Every field has a default, so MapUiState()
 * is the idle state: no fix yet, no friends, no route, no dialog, no error.
 */
data class MapUiState(
    val location: Location? = null,
    val heading: Float = 0f,
    val friends: List<FriendLocation> = emptyList(),
    val availableStyles: List<MapStyle> = emptyList(),
    val liveTrackingEnabled: Boolean = false,
    val beaconEnabled: Boolean = false,
    val route: ValhallaResponse? = null,
    val isRouteLoading: Boolean = false,
    val navigationPoint: GeoPoint? = null,
    val errorMessage: String? = null
)
