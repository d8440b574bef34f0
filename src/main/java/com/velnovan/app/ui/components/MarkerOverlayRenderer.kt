/*
 * Draws two overlays onto a MapLibre style: one target point with an optional filled radius disc,
 * and a list of markers shown as circles with text labels. Each update function looks up its
 * GeoJSON source by id. If the source is missing it creates the source and its layers; otherwise
 * it only replaces the source data, so layer styling is set on the first call alone. Every style
 * call goes through safeRun or safeGet, which log a RuntimeException and let the remaining steps
 * continue. The radius disc is a polygon built by createCirclePolygon.
 */
package com.velnovan.app.ui.components

import android.util.Log
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.PropertyFactory.circleColor
import org.maplibre.android.style.layers.PropertyFactory.circleRadius
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeColor
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeWidth
import org.maplibre.android.style.layers.PropertyFactory.fillColor
import org.maplibre.android.style.layers.PropertyFactory.fillOpacity
import org.maplibre.android.style.layers.PropertyFactory.textAnchor
import org.maplibre.android.style.layers.PropertyFactory.textColor
import org.maplibre.android.style.layers.PropertyFactory.textField
import org.maplibre.android.style.layers.PropertyFactory.textHaloColor
import org.maplibre.android.style.layers.PropertyFactory.textHaloWidth
import org.maplibre.android.style.layers.PropertyFactory.textOffset
import org.maplibre.android.style.layers.PropertyFactory.textSize
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point
import org.maplibre.geojson.Polygon

/**
 * Runs one style operation. A RuntimeException is logged with the tag and swallowed, so callers
 * can wrap each step separately and go on after a failure.
 */
private fun safeRun(style: Style, tag: String = "", action: () -> Unit) {
    try {
        action()
    } catch (e: RuntimeException) {
        Log.w("MarkerOverlay", "Style op failed ($tag): ${e.message}")
    }
}

/**
 * Returns the action's result, or null when it throws a RuntimeException. A failed lookup
 * therefore looks the same to callers as a missing source.
 */
private fun <T> safeGet(style: Style, tag: String = "", action: () -> T?): T? {
    return try {
        action()
    } catch (e: RuntimeException) {
        Log.w("MarkerOverlay", "Style get failed ($tag): ${e.message}")
        null
    }
}

fun updateTargetOverlay(
    style: Style,
    targetLocation: LatLng?,
    targetRadius: Double?
) {
    // A null location leaves any existing target overlay as it is, with no removal.
    if (targetLocation == null) return

    val point = Point.fromLngLat(targetLocation.longitude, targetLocation.latitude)

    val source = safeGet(style, "target-source") { style.getSourceAs<GeoJsonSource>("target-source") }
    // With no source yet, the source is added before the layers, because the layers refer to it by
    // the id "target-source".
    if (source == null) {
        safeRun(style, "target-add-source") {
            style.addSource(GeoJsonSource("target-source", Feature.fromGeometry(point)))
        }
        safeRun(style, "target-add-circle") {
            val circleLayer = CircleLayer("target-point-layer", "target-source").withProperties(
                circleColor("#FF4444"),
                circleRadius(8f),
                circleStrokeColor("#FFFFFF"),
                circleStrokeWidth(2f)
            )
            style.addLayer(circleLayer)
        }

        // The radius source and fill layer are created only if a radius is given on this first
        // call.
        targetRadius?.let { radius ->
            safeRun(style, "target-add-radius-source") {
                style.addSource(
                    GeoJsonSource(
                        "target-radius-source",
                        createCirclePolygon(targetLocation, radius)
                    )
                )
            }
            safeRun(style, "target-add-radius-fill") {
                val radiusLayer = FillLayer("target-radius-layer", "target-radius-source")
                    .withProperties(
                        fillColor("#FF4444"),
                        fillOpacity(0.2f)
                    )
                style.addLayer(radiusLayer)
            }
        }
    } else {
        safeRun(style, "target-set-geojson") { source.setGeoJson(point) }
        targetRadius?.let { radius ->
            safeRun(style, "target-set-radius") {
                // The radius source is fetched with a safe call, so this update does nothing if
                // the radius source was never added.
                style.getSourceAs<GeoJsonSource>("target-radius-source")?.setGeoJson(
                    createCirclePolygon(targetLocation, radius)
                )
            }
        }
    }
}

fun updateMarkersOverlay(
    style: Style,
    markers: List<MapMarker>?
) {
    // A null list leaves the current markers on the map, while an empty list clears them by
    // setting an empty collection.
    if (markers == null) return

    val featureCollection = markers.map { marker ->
        Feature.fromGeometry(Point.fromLngLat(marker.position.longitude, marker.position.latitude)).apply {
            addStringProperty("id", marker.id)
            // A null title is stored as an empty string, which gives that marker an empty label.
            addStringProperty("title", marker.title ?: "")
            addNumberProperty("heading", marker.heading)

            // Extract properties for styling from title/id
            val isSquad = marker.id.startsWith("squad_")
            val isEmergency = marker.title?.contains("\u26a0\ufe0f") == true
            // The online flag is only computed for ids with the squad prefix; every other marker
            // is stored as not online.
            val isOnline = if (isSquad) marker.title?.contains("\ud83d\udfe2") == true else false

            addBooleanProperty("is_squad", isSquad)
            addBooleanProperty("is_online", isOnline)
            addBooleanProperty("is_emergency", isEmergency)
        }
    }

    // On the first call the layers are built, and on later calls only the features change, so
    // every marker is restyled by the expressions below.
    val source = safeGet(style, "markers-source") { style.getSourceAs<GeoJsonSource>("markers-source") }
    if (source == null) {
        safeRun(style, "markers-add-source") {
            style.addSource(
                GeoJsonSource("markers-source", FeatureCollection.fromFeatures(featureCollection))
            )
        }

        safeRun(style, "markers-add-circle") {
            val markerLayer = CircleLayer("markers-point-layer", "markers-source").withProperties(
                // match takes only number or string labels, so the boolean flags are tested as cases.
                circleColor(
                    Expression.switchCase(
                        Expression.eq(Expression.get("is_emergency"), Expression.literal(true)), Expression.literal("#FF3333"),
                        Expression.eq(Expression.get("is_squad"), Expression.literal(true)),
                        Expression.switchCase(
                            Expression.eq(Expression.get("is_online"), Expression.literal(true)), Expression.literal("#4CAF50"), Expression.literal("#9E9E9E")
                        ),
                        Expression.literal("#0066FF")
                    )
                ),
                circleRadius(
                    Expression.switchCase(
                        Expression.eq(Expression.get("is_emergency"), Expression.literal(true)), Expression.literal(12f),
                        Expression.eq(Expression.get("is_squad"), Expression.literal(true)), Expression.literal(8f), Expression.literal(6f)
                    )
                ),
                circleStrokeColor("#FFFFFF"),
                circleStrokeWidth(2f)
            )
            style.addLayer(markerLayer)
        }

        // The text layer is added after the circle layer, so labels are drawn above the circles.
        safeRun(style, "markers-add-text") {
            val textLayer = SymbolLayer("markers-text-layer", "markers-source").withProperties(
                textField(Expression.get("title")),
                textSize(12f),
                textColor("#FFFFFF"),
                textHaloColor("#000000"),
                textHaloWidth(1f),
                textOffset(arrayOf(0f, 1.5f)),
                textAnchor("top")
            )
            style.addLayer(textLayer)
        }
    } else {
        safeRun(style, "markers-set-geojson") {
            source.setGeoJson(FeatureCollection.fromFeatures(featureCollection))
        }
    }
}

/**
 * Approximates a circle on a sphere by the destination-point formula, giving one vertex every 8
 * degrees of bearing.
 */
private fun createCirclePolygon(center: LatLng, radiusMeters: Double): Polygon {
    val points = mutableListOf<Point>()
    val stepDegrees = 8
    val earthRadiusMeters = 6371000.0
    val lat = Math.toRadians(center.latitude)
    val lon = Math.toRadians(center.longitude)
    // d is the radius as an angle in radians. For example, 6371 m gives d = 0.001.
    val d = radiusMeters / earthRadiusMeters

    // The range 0..360 with step 8 gives 46 bearings. The bearings 0 and 360 give the same point,
    // which closes the ring.
    for (i in 0..360 step stepDegrees) {
        val angle = Math.toRadians(i.toDouble())
        // At bearing 0 this reduces to asin(sin(lat + d)), so the northernmost vertex lies at lat
        // + d.
        val latPoint = Math.asin(
            Math.sin(lat) * Math.cos(d) +
                Math.cos(lat) * Math.sin(d) * Math.cos(angle)
        )
        val lonPoint = lon + Math.atan2(
            Math.sin(angle) * Math.sin(d) * Math.cos(lat),
            Math.cos(d) - Math.sin(lat) * Math.sin(latPoint)
        )
        points.add(
            Point.fromLngLat(
                Math.toDegrees(lonPoint),
                Math.toDegrees(latPoint)
            )
        )
    }

    // The polygon is a single outer ring with no holes.
    return Polygon.fromLngLats(listOf(points))
}
