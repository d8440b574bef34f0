/*
 * Moves the map camera to frame every point of a track. If building the bounds or animating
 * throws, it centres on the first point at zoom 13 instead.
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

internal suspend fun animateCameraToTrack(
    pts: List<TrackPointEntity>?,
    mapLibreMap: MutableState<MapLibreMap?>,
) {
    val map = mapLibreMap.value ?: return
    if (pts.isNullOrEmpty()) return
    // Waits 500 ms first. The map was read before this wait, so a map set during it is not used.
    delay(500)
    try {
        val bounds = LatLngBounds.Builder()
            .includes(pts.map { LatLng(it.latitude, it.longitude) })
            .build()
        // The padding of 50 pixels keeps the outermost points off the map edges.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50))
    } catch (e: Exception) {
        Log.e("TrackDetailScreen", "Failed to animate camera to bounds, centering on start", e)
        map.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(pts.first().latitude, pts.first().longitude), 13.0,
            ),
        )
    }
}
