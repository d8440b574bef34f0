/*
 * Draws a route on a MapLibre style as colored line segments, each one cut from the route's points
 * by an inclusive index range. The deprecated maneuver entry point does nothing. The segmented
 * function keeps one GeoJSON source and one line layer: it creates them on the first call and
 * afterwards only swaps their data and paint properties. A missing route, empty segments or a
 * hidden state blanks the source and hides the layer rather than removing them, so a later call
 * can reuse both.
 */
package com.velnovan.app.ui.components

import android.util.Log
import com.velnovan.app.ui.screens.RouteSegment
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.Property
import org.maplibre.android.style.layers.PropertyFactory.lineCap
import org.maplibre.android.style.layers.PropertyFactory.lineColor
import org.maplibre.android.style.layers.PropertyFactory.lineJoin
import org.maplibre.android.style.layers.PropertyFactory.lineOpacity
import org.maplibre.android.style.layers.PropertyFactory.lineWidth
import org.maplibre.android.style.layers.PropertyFactory.visibility
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

@Deprecated("Use updateSegmentedRouteOverlay instead")
@Suppress("DEPRECATION")
fun updateManeuverOverlay(
    style: Style,
    route: List<LatLng>?,
    segments: List<ManeuverSegment>?,
    routeWidth: Float,
) {
    // Intentionally a no-op; callers should use [updateSegmentedRouteOverlay].
}

/**
 * Renders differently-colored route segments using GeoJSON features with
 * per-segment `color` properties and MapLibre data expressions.
 *
 *  - Reuses a single GeoJSON source + LineLayer; updates data in place
 */
fun updateSegmentedRouteOverlay(
    style: Style,
    route: List<LatLng>?,
    segments: List<RouteSegment>?,
    routeWidth: Float,
    visible: Boolean,
    opacity: Float = 0.9f,
) {
    // These fixed IDs tie every call to the same source and layer, and they must stay paired for
    // the lookups below to find them.
    val sourceId = "route-segments-source"
    val layerId = "route-segments-layer"

    // Any RuntimeException from the style calls is logged and swallowed, so a failed clear never
    // reaches the caller.
    if (route == null || segments.isNullOrEmpty() || !visible) {
        try {
            style.getLayerAs<LineLayer>(layerId)?.setProperties(visibility(Property.NONE))
            style.getSourceAs<GeoJsonSource>(sourceId)?.let { existing ->
                existing.setGeoJson(FeatureCollection.fromFeatures(emptyList()))
            }
        } catch (e: RuntimeException) {
            Log.w("SegmentedOverlay", "Error clearing segments: ${e.message}")
        }
        return
    }

    // Build GeoJSON FeatureCollection with one LineString feature per segment
    val features = segments.mapNotNull { seg ->
        val startIdx = seg.startIndex
        val endIdx = seg.endIndex
        // Skips segments with out-of-range or reversed indices. With 10 route points, endIndex 10
        // is skipped, and so is startIndex 4 with endIndex 4.
        if (startIdx < 0 || endIdx >= route.size || startIdx >= endIdx) return@mapNotNull null

        // endIndex is inclusive, hence the +1: startIndex 2 and endIndex 5 take points 2 through
        // 5, which is four positions. GeoJSON stores longitude before latitude.
        val points = route.subList(startIdx, endIdx + 1).map { pt ->
            Point.fromLngLat(pt.longitude, pt.latitude)
        }
        if (points.size < 2) return@mapNotNull null

        Feature.fromGeometry(LineString.fromLngLats(points)).apply {
            // The layer reads this property per feature through Expression.get("color"), so the
            // string must be a color that MapLibre can parse.
            addStringProperty("color", seg.color)
        }
    }

    try {
        // If every segment was rejected, the collection is empty. It is still applied, so the
        // layer stays visible but draws nothing.
        val collection = FeatureCollection.fromFeatures(features)
        val source = style.getSourceAs<GeoJsonSource>(sourceId)
        // A missing source is taken to mean the layer is missing too, so both are created
        // together.
        if (source == null) {
            // First time — create source and layer
            style.addSource(GeoJsonSource(sourceId, collection))
            val layer = LineLayer(layerId, sourceId).withProperties(
                lineColor(Expression.get("color")),
                lineWidth(routeWidth),
                lineCap(Property.LINE_CAP_ROUND),
                lineJoin(Property.LINE_JOIN_ROUND),
                lineOpacity(opacity),
                visibility(Property.VISIBLE),
            )
            // Puts the segments above the base route line when a layer with that ID exists, and
            // otherwise at the top of the layer stack.
            if (style.getLayerAs<Layer>("route-layer") != null) {
                style.addLayerAbove(layer, "route-layer")
            } else {
                style.addLayer(layer)
            }
        } else {
            // Update existing source — just swap the geometry data
            source.setGeoJson(collection)
            // Width, opacity and color are set again on every update so that changed arguments
            // take effect. Visibility is restored after an earlier hide.
            style.getLayerAs<LineLayer>(layerId)?.setProperties(
                lineWidth(routeWidth),
                lineOpacity(opacity),
                lineColor(Expression.get("color")),
                visibility(Property.VISIBLE),
            )
        }
    } catch (e: RuntimeException) {
        Log.w("SegmentedOverlay", "Failed to render segments: ${e.message}")
    }
}
