package com.velnovan.app.ui.components

import android.util.Log
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.Property
import org.maplibre.android.style.layers.PropertyFactory.iconOpacity
import org.maplibre.android.style.layers.PropertyFactory.lineCap
import org.maplibre.android.style.layers.PropertyFactory.lineColor
import org.maplibre.android.style.layers.PropertyFactory.lineJoin
import org.maplibre.android.style.layers.PropertyFactory.lineOpacity
import org.maplibre.android.style.layers.PropertyFactory.lineWidth
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

// Route overlay rendering: approach line and route visibility

private const val APPROACH_SOURCE = "approach-source"
private const val APPROACH_LAYER = "approach-layer"

/** Approach line width multiplier */
private const val APPROACH_WIDTH_MULT = 1.8f

/** Approach color for maneuvers (orange) */
const val APPROACH_COLOR_MANEUVER = "#FF8800"

/** Default approach color */
const val APPROACH_COLOR_RALLY = "#FF6600"

/**
 * Approach line animation state.
 *
 * Tracks the current opacity for the approach line as it fades in.
 */
private var approachOpacity = 0f
/**
 * This state lives at file level, so it is shared by every caller and every Style. Only one
 * approach line fades at a time.
 */
private var wasEmpty = true

/**
 * Set visibility of the main route line, directional arrows and surface layers.
 *
 * @param style The MapLibre Style
 * @param visible True = show route at full opacity; false = show ghost
 * @param ghostOpacity Opacity for ghost rendering (0–1) when not visible
 */
fun setRouteVisibility(
    style: Style,
    visible: Boolean,
    ghostOpacity: Float = 0f,
) {
    // When visible, ghostOpacity is ignored. Otherwise it is clamped to 0–1, so 1.5 becomes 1 and
    // -0.2 becomes 0.
    val opacity = if (visible) 1f else ghostOpacity.coerceIn(0f, 1f)
    try {
        // Main route line
        style.getLayerAs<LineLayer>("route-layer")?.setProperties(
            lineOpacity(opacity),
        )
        // Directional arrows
        style.getLayerAs<SymbolLayer>("route-arrow-layer")?.setProperties(
            iconOpacity(opacity),
        )
        // Surface overlay layers are numbered consecutively; stop at the first missing one
        var i = 0
        while (true) {
            // Returning here ends the loop at the first missing index. Layers after a gap in the
            // numbering are never reached.
            val layer = style.getLayerAs<LineLayer>("route-surface-layer-$i") ?: return
            layer.setProperties(
                lineOpacity(opacity),
            )
            i++
        }
    } catch (e: RuntimeException) {
        // Style failures are logged and swallowed. Layers updated before the failure keep their
        // new opacity.
        Log.w("RallyOverlay", "Error toggling route visibility: ${e.message}")
    }
}

/**
 * Update the approach highlight line.
 *
 * Renders a line along the given segment, fading in over successive calls.
 * The layer and source are removed when the segment has fewer than two points.
 */
fun updateApproachOverlay(
    style: Style,
    segment: List<LatLng>?,
    baseWidth: Float,
    color: String = APPROACH_COLOR_RALLY,
) {
    val isEmpty = segment == null || segment.size < 2
    if (isEmpty) {
        // Remove the layer and source when there is nothing to show
        try {
            // The source is removed only if the layer exists. The layer goes first so the source
            // is no longer in use when it is removed.
            if (style.getLayerAs<LineLayer>(APPROACH_LAYER) != null) {
                style.removeLayer(APPROACH_LAYER)
                style.removeSource(APPROACH_SOURCE)
            }
        } catch (e: RuntimeException) {
            Log.w("ApproachOverlay", "Error removing: ${e.message}")
        }
        // Resetting here makes the next non-empty segment fade in from zero again.
        approachOpacity = 0f
        wasEmpty = true
        return
    }

    if (wasEmpty) {
        approachOpacity = 0f
        wasEmpty = false
    }
    // Each call adds 0.25, so full opacity is reached on the fourth call. Effective opacity then
    // steps through 0.225, 0.45, 0.675 and 0.9.
    approachOpacity = (approachOpacity + 0.25f).coerceAtMost(1f)
    val effectiveOpacity = 0.9f * approachOpacity

    // segment is non-null and has at least two points here. GeoJSON points take longitude before
    // latitude.
    val points = segment!!.map { Point.fromLngLat(it.longitude, it.latitude) }
    val feature = Feature.fromGeometry(LineString.fromLngLats(points))

    try {
        val src = style.getSourceAs<GeoJsonSource>(APPROACH_SOURCE)
        // The first call creates the source and layer. Later calls swap the geometry in place and
        // reapply color and width, so changes to either take effect without recreating the layer.
        if (src == null) {
            style.addSource(GeoJsonSource(APPROACH_SOURCE, FeatureCollection.fromFeature(feature)))
            val layer = LineLayer(APPROACH_LAYER, APPROACH_SOURCE).withProperties(
                lineColor(color),
                lineWidth(baseWidth * APPROACH_WIDTH_MULT),
                lineCap(Property.LINE_CAP_ROUND),
                lineJoin(Property.LINE_JOIN_ROUND),
                // Animated opacity for fade-in effect
                lineOpacity(effectiveOpacity),
            )
            style.addLayer(layer)
        } else {
            src.setGeoJson(feature)
            style.getLayerAs<LineLayer>(APPROACH_LAYER)?.setProperties(
                lineColor(color),
                lineWidth(baseWidth * APPROACH_WIDTH_MULT),
                // Update opacity during animation
                lineOpacity(effectiveOpacity),
            )
        }
    } catch (e: RuntimeException) {
        Log.w("ApproachOverlay", "Error rendering: ${e.message}")
    }
}
