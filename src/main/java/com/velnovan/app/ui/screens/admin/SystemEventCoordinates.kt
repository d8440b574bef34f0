package com.velnovan.app.ui.screens.admin

import java.util.Locale
import org.osmdroid.util.GeoPoint

/**
 * Parses "lat, lon" text into a pair. Exactly two comma-separated numbers are accepted; anything
 * else gives null.
 */
internal fun parseCoordinates(raw: String): Pair<Double, Double>? {
    val parts = raw.split(",").map { it.trim() }
    if (parts.size != 2) return null
    val lat = parts[0].toDoubleOrNull() ?: return null
    val lon = parts[1].toDoubleOrNull() ?: return null
    return lat to lon
}

/**
 * Six decimals with a point in every locale, so the text can be pasted back into the coordinates
 * field.
 */
internal fun formatCoordinates(lat: Double, lon: Double): String =
    String.format(Locale.US, "%.6f, %.6f", lat, lon)

/**
 * Accepts "lat,lon" as well as osmdroid's GeoPoint text ("GeoPoint(lat, lon)" or "lat,lon,alt"
 * from GeoPoint.toString()); the first two numbers are the point. Unparseable text gives null.
 */
internal fun parseGeoPoint(value: String): GeoPoint? {
    val inner = value.trim().removePrefix("GeoPoint").trim().removePrefix("(").removeSuffix(")")
    val parts = inner.split(",").map { it.trim() }
    if (parts.size < 2) return null
    val lat = parts[0].toDoubleOrNull() ?: return null
    val lon = parts[1].toDoubleOrNull() ?: return null
    return GeoPoint(lat, lon)
}
