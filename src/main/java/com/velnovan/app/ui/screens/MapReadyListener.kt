/*
 * Stores the ready map in shared state, where the camera animation later reads it.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState
import org.maplibre.android.maps.MapLibreMap

internal class MapReadyListener(
    private val mapLibreMap: MutableState<MapLibreMap?>,
) : (MapLibreMap) -> Unit {
    override fun invoke(map: MapLibreMap) {
        mapLibreMap.value = map
    }
}
