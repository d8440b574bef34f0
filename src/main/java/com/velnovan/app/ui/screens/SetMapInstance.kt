/*
 * Callback that stores each MapLibreMap it receives in shared state, replacing any earlier
 * instance.
 */
package com.velnovan.app.ui.screens

import androidx.compose.runtime.MutableState
import org.maplibre.android.maps.MapLibreMap

internal class SetMapInstance(private val mapLibreMap: MutableState<MapLibreMap?>) : (MapLibreMap) -> Unit {
    override fun invoke(map: MapLibreMap) {
        mapLibreMap.value = map
    }
}
