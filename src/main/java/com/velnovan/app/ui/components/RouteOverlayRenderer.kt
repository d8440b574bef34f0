/*
 * Draws and refreshes line, arrow and heatmap overlays on a MapLibre style from lists of LatLng
 * points. Each public update function turns its points into GeoJSON points. It then does one of
 * two things. If the named GeoJsonSource is absent, it creates that source and a layer that reads
 * it. If the source already exists, it swaps in the new geometry and refreshes some paint
 * properties. Source and layer ids are fixed strings, or numbered by index for multiple tracks, so
 * repeated calls on one style reuse one source per overlay. Most style calls go through safeGet
 * and safeRun, which log and swallow a RuntimeException so that one failed step does not stop the
 * next.
 */
package com.velnovan.app.ui.components

import android.util.Log
import kotlin.collections.emptyList
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.HeatmapLayer
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.Property
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

/**
 * Runs a style lookup and returns its result. If the lookup throws a RuntimeException, it logs a
 * warning tagged with tag and returns null. The update functions treat that null as an absent
 * source and go on to create one.
 */
private fun <T> safeGet(style: Style, tag: String = "", action: () -> T?): T? {
    return try { action() }
    catch (e: RuntimeException) { Log.w("RouteOverlay", "Style get failed ($tag): ${e.message}"); null }
}

/**
 * The same guard for steps with no result: a RuntimeException is logged with tag and dropped, and
 * the caller continues with its next step.
 */
private fun safeRun(style: Style, tag: String = "", action: () -> Unit) {
    try { action() }
    catch (e: RuntimeException) { Log.w("RouteOverlay", "Style op failed ($tag): ${e.message}") }
}

/**
 * Shows route as a round-capped line in routeColor and routeWidth, with direction arrows that are
 * added only when the source is first created.
 */
fun updateRouteOverlay(
    style: Style,
    route: List<LatLng>?,
    routeColor: String,
    routeWidth: Float
) {
    // A line needs two points, so on null or shorter input the function returns and any line
    // already drawn stays as it was.
    if (route == null || route.size < 2) return
    
    // GeoJSON takes longitude first, the reverse of LatLng's latitude, longitude constructor
    // order.
    val geoPoints = route.map { Point.fromLngLat(it.longitude, it.latitude) }
    val lineString = LineString.fromLngLats(geoPoints)
    val feature = Feature.fromGeometry(lineString)
    
    // The source's presence picks the branch. If it is absent, this is the first call on this
    // style, and the source, line layer and arrows are created in that order.
    val source = safeGet(style, "route-source") { style.getSourceAs<GeoJsonSource>("route-source") }
    if (source == null) {
        safeRun(style, "route-add-source") {
            style.addSource(GeoJsonSource("route-source", FeatureCollection.fromFeature(feature)))
        }
        safeRun(style, "route-add-layer") {
            style.addLayer(
                LineLayer("route-layer", "route-source").withProperties(
                    PropertyFactory.lineColor(routeColor),
                    PropertyFactory.lineWidth(routeWidth),
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)
                )
            )
        }
        // The arrows are added after the line layer, so they draw above it.
        addRouteArrows(style, routeColor)
    } else {
        // Later calls replace the geometry and update line colour and width, but the arrow layer
        // keeps the icon colour it was created with.
        safeRun(style, "route-set-geojson") { source.setGeoJson(feature) }
        safeRun(style, "route-set-props") {
            style.getLayerAs<LineLayer>("route-layer")?.setProperties(
                PropertyFactory.lineColor(routeColor),
                PropertyFactory.lineWidth(routeWidth)
            )
        }
    }
}

/**
 * Draws a white arrow bitmap and adds a symbol layer that repeats it along the route-source line.
 * Both steps sit in one safeRun, so a failure while building or adding the image also skips the
 * layer.
 */
private fun addRouteArrows(styleMap: Style, routeColor: String) {
    safeRun(styleMap, "arrows") {
        // The arrow sits on a 40 by 40 pixel canvas. Its tip is at (20, 4), its base corners at
        // (36, 36) and (4, 36), and its notch at (20, 26), since 40 times 0.65 is 26. This gives
        // an upward chevron with a 4 pixel margin.
        val bitmapSize = 40
        val arrowBitmap = android.graphics.Bitmap.createBitmap(bitmapSize, bitmapSize, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(arrowBitmap)
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.WHITE
            style = android.graphics.Paint.Style.FILL
        }
        val path = android.graphics.Path().apply {
            moveTo(bitmapSize / 2f, 4f)
            lineTo(bitmapSize - 4f, bitmapSize - 4f)
            lineTo(bitmapSize / 2f, bitmapSize * 0.65f)
            lineTo(4f, bitmapSize - 4f)
            close()
        }
        canvas.drawPath(path, paint)
        // Only the first bitmap registered under this id is kept. Later calls reuse it. As an SDF
        // image it takes the icon colour.
        if (styleMap.getImage("route-arrow") == null) {
            styleMap.addImage("route-arrow", arrowBitmap, true)
        }
        // This check stops a repeat call from adding a second layer with the same id.
        if (styleMap.getLayerAs<Layer>("route-arrow-layer") == null) {
            // With line placement, each icon is turned to follow the line, and the 90 degree
            // rotation turns the upward tip to point along it. Arrows repeat about every 120
            // pixels at 0.8 of the bitmap size.
            styleMap.addLayer(
                SymbolLayer("route-arrow-layer", "route-source").withProperties(
                    PropertyFactory.iconImage("route-arrow"),
                    PropertyFactory.iconRotate(90f),
                    PropertyFactory.iconColor(routeColor),
                    PropertyFactory.symbolPlacement(Property.SYMBOL_PLACEMENT_LINE),
                    PropertyFactory.symbolSpacing(120f),
                    PropertyFactory.iconSize(0.8f),
                    PropertyFactory.iconIgnorePlacement(true),
                    PropertyFactory.iconAllowOverlap(false),
                    PropertyFactory.iconPitchAlignment(Property.ICON_PITCH_ALIGNMENT_MAP),
                    PropertyFactory.iconRotationAlignment(Property.ICON_ROTATION_ALIGNMENT_MAP)
                )
            )
        }
    }
}

/**
 * Uses the same create-or-update pattern as the route, for track, at a fixed width of 4 and
 * opacity of 0.8 with no arrows. Later calls change only the geometry and colour.
 */
fun updateTrackOverlay(
    style: Style,
    track: List<LatLng>?,
    trackColor: String
) {
    // On null or fewer than two points, the function returns and any drawn track stays in place.
    if (track == null || track.size < 2) return
    
    val geoPoints = track.map { Point.fromLngLat(it.longitude, it.latitude) }
    val lineString = LineString.fromLngLats(geoPoints)
    val feature = Feature.fromGeometry(lineString)
    
    val source = safeGet(style, "track-source") { style.getSourceAs<GeoJsonSource>("track-source") }
    if (source == null) {
        safeRun(style, "track-add-source") {
            style.addSource(GeoJsonSource("track-source", FeatureCollection.fromFeature(feature)))
        }
        safeRun(style, "track-add-layer") {
            style.addLayer(
                LineLayer("track-layer", "track-source").withProperties(
                    PropertyFactory.lineColor(trackColor),
                    PropertyFactory.lineWidth(4f),
                    PropertyFactory.lineOpacity(0.8f),
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)
                )
            )
        }
    } else {
        safeRun(style, "track-set-geojson") { source.setGeoJson(feature) }
        safeRun(style, "track-set-props") {
            style.getLayerAs<LineLayer>("track-layer")?.setProperties(
                PropertyFactory.lineColor(trackColor)
            )
        }
    }
}

/**
 * Shows externalRoute as a dashed line of fixed colour and width. Unlike the other line overlays,
 * null input clears it.
 */
fun updateExternalRouteOverlay(style: Style, externalRoute: List<LatLng>?) {
    // Clearing sets an empty feature collection but keeps the source and layer, so a later call
    // takes the update branch.
    if (externalRoute == null) {
        safeRun(style, "ext-clear") {
            style.getSourceAs<GeoJsonSource>("external-route-source")?.setGeoJson(
                FeatureCollection.fromFeatures(emptyList())
            )
        }
        return
    }
    
    val geoPoints = externalRoute.map { Point.fromLngLat(it.longitude, it.latitude) }
    // Zero or one point returns here without clearing, so the previous external line stays on the
    // map.
    if (geoPoints.size < 2) return
    val lineString = LineString.fromLngLats(geoPoints)
    val feature = Feature.fromGeometry(lineString)
    
    val source = safeGet(style, "ext-source") { style.getSourceAs<GeoJsonSource>("external-route-source") }
    if (source == null) {
        safeRun(style, "ext-add-source") {
            style.addSource(GeoJsonSource("external-route-source", FeatureCollection.fromFeature(feature)))
        }
        safeRun(style, "ext-add-layer") {
            // Dash lengths are scaled by line width, so at width 6 each dash is about 12 pixels
            // with a 6 pixel gap.
            style.addLayer(
                LineLayer("external-route-layer", "external-route-source").withProperties(
                    PropertyFactory.lineColor("#A020F0"),
                    PropertyFactory.lineWidth(6f),
                    PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                    PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                    PropertyFactory.lineDasharray(arrayOf(2f, 1f))
                )
            )
        }
    } else {
        // Only the geometry is updated; colour, width and dashes stay as they were created.
        safeRun(style, "ext-set-geojson") { source.setGeoJson(feature) }
    }
}

/**
 * Draws one line per multiTracks entry, each with its own numbered source and layer. It then
 * removes the numbered layers at indices the current list no longer covers.
 */
fun updateMultiTracksOverlay(style: Style, multiTracks: List<Pair<List<LatLng>, Int>>?) {
    if (multiTracks != null) {
        for (i in multiTracks.indices) {
            val (points, color) = multiTracks[i]
            // A skipped entry still holds its index, so any source and layer already at that index
            // keep showing their old line.
            if (points.size < 2) continue
            val geoPoints = points.map { Point.fromLngLat(it.longitude, it.latitude) }
            // Masking keeps the low 24 bits and drops alpha, so 0xFF336699 becomes "#336699". The
            // format pads to six upper-case hex digits, so 0xFF gives "#0000FF".
            val colorHex = "#%06X".format(color and 0xFFFFFF)
            val lineString = LineString.fromLngLats(geoPoints)
            val feature = Feature.fromGeometry(lineString)
            // Ids follow the list index, so track i reuses the source and layer that earlier calls
            // made for index i.
            val sourceId = "multi-track-source-$i"
            val layerId = "multi-track-layer-$i"
            
            val source = safeGet(style, "mt-source") { style.getSourceAs<GeoJsonSource>(sourceId) }
            if (source == null) {
                safeRun(style, "mt-add-source") {
                    style.addSource(GeoJsonSource(sourceId, FeatureCollection.fromFeature(feature)))
                }
                safeRun(style, "mt-add-layer") {
                    style.addLayer(
                        LineLayer(layerId, sourceId).withProperties(
                            PropertyFactory.lineColor(colorHex),
                            PropertyFactory.lineWidth(4f),
                            PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                            PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)
                        )
                    )
                }
            } else {
                safeRun(style, "mt-set-geojson") { source.setGeoJson(feature) }
                safeRun(style, "mt-set-props") {
                    style.getLayerAs<LineLayer>(layerId)?.setProperties(
                        PropertyFactory.lineColor(colorHex)
                    )
                }
            }
        }
    }
    // Remove leftover layers and sources beyond the current track count
    val startIndex = multiTracks?.size ?: 0
    // Removal walks upward from the current count to the highest index that has a layer, past
    // the gaps that entries of under two points leave. Null input clears from index 0.
    val highest = safeGet(style, "mt-check") { style.layers }.orEmpty()
        .mapNotNull { it.id.removePrefix("multi-track-layer-").toIntOrNull() }.maxOrNull() ?: -1
    // Example: if a previous call drew tracks 0 to 4 and this call passes 2, then startIndex is 2,
    // highest is 4, and indices 2, 3 and 4 are removed. When highest is below startIndex, the
    // range is empty.
    for (i in startIndex..highest) {
        val layerId = "multi-track-layer-$i"
        val sourceId = "multi-track-source-$i"
        // A source is removed only at indices where its layer is found.
        val layerExists = safeGet(style, "mt-check") { style.getLayer(layerId) } != null
        if (layerExists) {
            // The layer goes first because MapLibre will not remove a source that a layer still
            // uses.
            safeRun(style, "mt-remove-layer") { style.removeLayer(layerId) }
            safeRun(style, "mt-remove-source") { style.removeSource(sourceId) }
        }
    }
}

/**
 * Shows each route point as its own heatmap feature, or hides the heatmap when visible is false or
 * there are no points. It uses plain try blocks, and the render path catches any Exception, not
 * only RuntimeException.
 */
fun updateHeatmapOverlay(
    style: Style,
    route: List<LatLng>?,
    visible: Boolean
) {
    val sourceId = "heatmap-source"
    val layerId = "heatmap-layer"
    
    // Hiding sets the layer's visibility to none and empties the source instead of removing
    // either. A later visible call refills the source and turns the layer back on.
    if (route == null || route.isEmpty() || !visible) {
        try {
            val layer = style.getLayerAs<HeatmapLayer>(layerId)
            if (layer != null) {
                layer.setProperties(PropertyFactory.visibility(Property.NONE))
            }
            val source = style.getSourceAs<GeoJsonSource>(sourceId)
            source?.setGeoJson(FeatureCollection.fromFeatures(emptyList()))
        } catch (e: RuntimeException) {
            Log.w("HeatmapOverlay", "Error clearing heatmap: ${e.message}")
        }
        return
    }
    
    try {
        val geoPoints = route.map { Point.fromLngLat(it.longitude, it.latitude) }
        // There is no minimum count here, so a single point gives one feature.
        val features = geoPoints.map { Feature.fromGeometry(it) }
        val featureCollection = FeatureCollection.fromFeatures(features)
        
        val source = style.getSourceAs<GeoJsonSource>(sourceId)
        // On creation, the radius grows linearly with zoom through the stops (1, 3), (9, 12) and
        // (15, 25). At zoom 12 it is 12 plus half of 13, which is 18.5 pixels. Colour follows
        // heatmap density from 0 to 1, with zero alpha at density 0 so that empty areas stay
        // clear.
        if (source == null) {
            // Create source with points - heatmap will be generated from these
            style.addSource(GeoJsonSource(sourceId, featureCollection))
            // Create matching heatmap layer
            val heatmapLayer = HeatmapLayer(
                layerId,
                sourceId
            ).withProperties(
                PropertyFactory.heatmapRadius(
                    Expression.interpolate(
                        Expression.linear(),
                        Expression.zoom(),
                        Expression.stop(1, 3f),
                        Expression.stop(9, 12f),
                        Expression.stop(15, 25f)
                    )
                ),
                PropertyFactory.heatmapColor(
                    Expression.interpolate(
                        Expression.linear(),
                        Expression.heatmapDensity(),
                        Expression.stop(0, Expression.rgba(33, 102, 172, 0)),
                        Expression.stop(0.2, Expression.rgb(103, 169, 207)),
                        Expression.stop(0.4, Expression.rgb(209, 229, 240)),
                        Expression.stop(0.6, Expression.rgb(253, 219, 199)),
                        Expression.stop(0.8, Expression.rgb(239, 138, 98)),
                        Expression.stop(1, Expression.rgb(178, 24, 43))
                    )
                ),
                PropertyFactory.heatmapOpacity(0.8f),
                PropertyFactory.visibility(Property.VISIBLE)
            )
            // The heatmap layer is appended last, so it draws above any layers added before it.
            style.addLayer(heatmapLayer)
        } else {
            // Update existing source
            source.setGeoJson(featureCollection)
            // Update layer visibility
            style.getLayerAs<HeatmapLayer>(layerId)?.setProperties(
                PropertyFactory.visibility(Property.VISIBLE)
            )
        }
    } catch (e: Exception) {
        Log.w("HeatmapOverlay", "Failed to render heatmap: ${e.message}", e)
    }
}
