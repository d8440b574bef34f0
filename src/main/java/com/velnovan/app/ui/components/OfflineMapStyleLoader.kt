/*
 * Turns a style name or raw style JSON into a loaded MapLibre style, then sets up the location
 * puck and draws overlays. The style text is built off the main thread by reading the asset and
 * inserting the tile source URL. Style parsing, puck activation and overlay drawing then run on
 * the main thread. Overlays are drawn only inside the setStyle callback, so they go onto the new
 * style. They use a one-time snapshot of each State value.
 */
package com.velnovan.app.ui.components

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.State
import com.velnovan.app.R
import com.velnovan.app.ui.screens.RouteSegment
import com.velnovan.app.ui.screens.RouteVisualizationMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.location.LocationComponentActivationOptions
import org.maplibre.android.location.LocationComponentOptions
import org.maplibre.android.location.modes.RenderMode
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

/**
 * Loads the map style (inline JSON or an asset under styles/), points it at the local
 * PMTiles tile server when a pack path is given, then enables the location puck and
 * draws the current overlays on the main thread.
 */
internal suspend fun loadOfflineMapStyle(
    pmtilesPath: String,
    styleName: String,
    context: Context,
    map: MapLibreMap,
    themeColor: String,
    currentRoute: State<List<LatLng>?>,
    currentRecordedTrack: State<List<LatLng>?>,
    currentMultiTracks: State<List<Pair<List<LatLng>, Int>>?>,
    currentExternalRoute: State<List<LatLng>?>,
    currentTargetLocation: State<LatLng?>,
    currentTargetRadius: State<Double?>,
    currentMarkers: State<List<MapMarker>?>,
    currentRouteColor: State<String>,
    currentRouteWidth: State<Float>,
    currentTrackColor: State<String>,
    currentVisualization: State<RouteVisualizationMode>,
    currentFullSegments: State<List<RouteSegment>?>,
    currentApproachPath: State<List<LatLng>?>,
) {
    try {
        // Uri.encode keeps "/" literal, so "/maps/a b.pmtiles" becomes "/maps/a%20b.pmtiles" in
        // the query; an empty path yields an empty URL.
        val pmtilesSourceUrl = if (pmtilesPath.isNotEmpty()) {
            "http://localhost:5022/tilejson?path=${Uri.encode(pmtilesPath, "/")}"
        } else {
            ""
        }

        // Text starting with "{" is used verbatim as style JSON, so the placeholder is not
        // replaced on this branch.
        val styleJson = if (styleName.startsWith("{")) {
            styleName
        } else {
            // A bare name gets ".json" appended, so "outdoor" and "outdoor.json" both open
            // "styles/outdoor.json"; a missing asset throws and is caught below.
            var tempJson = context.assets.open(
                "styles/${if (styleName.endsWith(".json")) styleName else "$styleName.json"}"
            ).bufferedReader().use { it.readText() }
            // With no pack path the placeholder is left in the style text unchanged.
            if (pmtilesSourceUrl.isNotEmpty()) {
                tempJson = tempJson.replace("__PMTILES_SOURCE_URL__", pmtilesSourceUrl)
            }
            tempJson
        }

        // MapLibre map and style calls must run on the main thread, while the asset read above
        // stays on the caller's dispatcher.
        withContext(Dispatchers.Main) {
            val builder = Style.Builder().fromJson(styleJson)
            // The lambda runs once the style has loaded; only then can the location component and
            // overlay layers be attached to it.
            map.setStyle(builder) { style ->
                val optionsBuilder = LocationComponentOptions.builder(context)
                    .foregroundDrawable(R.drawable.ic_dakar_puck)
                // The puck drawable is tinted with the theme color, and accuracy alpha 0 hides the
                // accuracy circle.
                val options = optionsBuilder.foregroundTintColor(Color.parseColor(themeColor))
                    .accuracyAlpha(0f)
                .build()

                // With the default location engine disabled, the puck moves only when locations
                // are pushed into the component.
                val activationOptions = LocationComponentActivationOptions.builder(context, style)
                    .locationComponentOptions(options)
                    .useDefaultLocationEngine(false)
                    .build()

                // Activation must come before enabling the component or setting its render mode.
                map.locationComponent.activateLocationComponent(activationOptions)
                map.locationComponent.isLocationComponentEnabled = true
                map.locationComponent.renderMode = RenderMode.NORMAL

                // Each State is read once here, so later changes are not reflected by this call.
                updateOverlays(
                    style,
                    currentRoute.value, 
                    currentRecordedTrack.value, 
                    currentMultiTracks.value, 
                    currentExternalRoute.value,
                    currentTargetLocation.value, 
                    currentTargetRadius.value, 
                    currentMarkers.value,
                    currentRouteColor.value, 
                    currentRouteWidth.value, 
                    currentTrackColor.value, 
                    currentVisualization.value,
                    currentFullSegments.value, 
                    currentApproachPath.value
                )
            }
        }
    } catch (e: Exception) {
        // Errors are logged with their message only and not rethrown.
        Log.e("OfflineMapView", "Error loading style: ${e.message}")
    }
}
