// Part of the stand-in for the app's backend, written for this project: spherical-earth helpers
// (distance, bearing, destination point) used by events, tracks, routing and the geocoder.
package com.velnovan.backend

import com.google.gson.JsonObject
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Treats the earth as a sphere of radius 6,371 km for distance, initial bearing and destination
 * point, so results differ slightly from ellipsoid-based geodesy.
 */
internal const val EARTH_RADIUS_M = 6_371_000.0

internal fun haversineM(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2).let { it * it } + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).let { it * it }
    return 2 * EARTH_RADIUS_M * asin(sqrt(a.coerceIn(0.0, 1.0)))
}

/** Initial bearing from point 1 to point 2, degrees 0–360 clockwise from north. */
internal fun bearingDeg(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val p1 = Math.toRadians(lat1)
    val p2 = Math.toRadians(lat2)
    val dLon = Math.toRadians(lon2 - lon1)
    val y = sin(dLon) * cos(p2)
    val x = cos(p1) * sin(p2) - sin(p1) * cos(p2) * cos(dLon)
    return (Math.toDegrees(atan2(y, x)) + 360) % 360
}

/** The point [distM] metres from (lat, lon) along [bearing] degrees, as (lat, lon). */
internal fun destination(lat: Double, lon: Double, bearing: Double, distM: Double): Pair<Double, Double> {
    val d = distM / EARTH_RADIUS_M
    val b = Math.toRadians(bearing)
    val p1 = Math.toRadians(lat)
    val p2 = asin(sin(p1) * cos(d) + cos(p1) * sin(d) * cos(b))
    val l2 = Math.toRadians(lon) + atan2(sin(b) * sin(d) * cos(p1), cos(d) - sin(p1) * sin(p2))
    return Math.toDegrees(p2) to ((Math.toDegrees(l2) + 540) % 360 - 180)
}

/** Reads {"lat","lon"} or {"latitude","longitude"}. */
internal fun latLonOf(o: JsonObject): Pair<Double, Double> {
    val lat = (o.get("lat") ?: o.get("latitude"))?.takeUnless { it.isJsonNull }?.asDouble
    val lon = (o.get("lon") ?: o.get("lng") ?: o.get("longitude"))?.takeUnless { it.isJsonNull }?.asDouble
    if (lat == null || lon == null) fail(400, "Faltan lat/lon.")
    return lat to lon
}
