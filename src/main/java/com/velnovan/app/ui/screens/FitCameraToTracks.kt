/*
 * Animates the map to fit all given track points after a half-second pause, and on failure centers
 * on the first point instead.
 */
package com.velnovan.app.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.velnovan.app.core.data.db.entities.TrackPointEntity
import kotlinx.coroutines.delay
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap

internal suspend fun fitCameraToTracks(
    mapLibreMap: MutableState<MapLibreMap?>,
    pts: List<TrackPointEntity>,
) {
    // The map is read before the pause, so a null map or empty list returns at once.
    val map = mapLibreMap.value ?: return
    if (pts.isEmpty()) return
    // Short pause before moving the camera
    delay(500)
    try {
        val bounds = LatLngBounds.Builder()
            .includes(pts.map { LatLng(it.latitude, it.longitude) })
            .build()
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50))
    } catch (e: Exception) {
        Log.e("TrackDetailScreen", "Failed to animate camera to bounds, centering on start", e)
        // pts is known to be non-empty here, so first() cannot throw, and the zoom of 13 is fixed.
        val first = pts.first()
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(first.latitude, first.longitude), 13.0))
    }
}
