// Part of the stand-in for the app's backend, written for this project: reading an uploaded GPX file
// (trkpt/rtept lat, lon, ele, time) and working out a track's stats and its GeoJSON, as the app's
// server-side processor would.
package com.velnovan.backend

import org.w3c.dom.Element
import java.io.ByteArrayInputStream
import java.time.OffsetDateTime
import javax.xml.parsers.DocumentBuilderFactory

/**
 * parseGpx reads trkpt and rtept points in any namespace and refuses DOCTYPEs. statsOf adds up
 * haversine distance, rises in elevation and the time spent on segments at 1 km/h or faster to get
 * distance, climb, moving time and speeds. processorResult turns a stored Track into the app's
 * GeoJSON and a distance-to-elevation profile.
 */
class GpxPoint(val lat: Double, val lon: Double, val ele: Double?, val time: Long?)

class GpxStats(val distanceKm: Double, val elevationGainM: Double, val movingTimeSeconds: Double,
               val maxSpeedKmh: Double, val avgSpeedKmh: Double, val durationSeconds: Double)

class Gpx(val name: String?, val points: List<GpxPoint>)

fun parseGpx(bytes: ByteArray): Gpx {
    val factory = DocumentBuilderFactory.newInstance().apply {
        isNamespaceAware = true
        setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
    }
    val doc = factory.newDocumentBuilder().parse(ByteArrayInputStream(bytes))
    fun Element.child(name: String): String? =
        getElementsByTagNameNS("*", name).let { if (it.length > 0) it.item(0).textContent.trim() else null }
    val points = listOf("trkpt", "rtept").flatMap { tag ->
        doc.getElementsByTagNameNS("*", tag).let { nodes -> (0 until nodes.length).map { nodes.item(it) as Element } }
    }.map { e ->
        GpxPoint(e.getAttribute("lat").toDouble(), e.getAttribute("lon").toDouble(), e.child("ele")?.toDoubleOrNull(),
            e.child("time")?.let { runCatching { OffsetDateTime.parse(it).toInstant().toEpochMilli() }.getOrNull() })
    }
    val name = doc.getElementsByTagNameNS("*", "name").let { if (it.length > 0) it.item(0).textContent.trim() else null }
    return Gpx(name, points)
}

/** Distance, climb, moving time (segments faster than 1 km/h), max and average moving speed. */
fun statsOf(points: List<GpxPoint>): GpxStats {
    var dist = 0.0
    var gain = 0.0
    var moving = 0.0
    var maxKmh = 0.0
    points.zipWithNext { a, b ->
        val d = haversineM(a.lat, a.lon, b.lat, b.lon)
        dist += d
        if (a.ele != null && b.ele != null && b.ele > a.ele) gain += b.ele - a.ele
        val dt = if (a.time != null && b.time != null) (b.time - a.time) / 1000.0 else 0.0
        if (dt > 0 && d / dt * 3.6 >= 1.0) {
            moving += dt
            maxKmh = maxOf(maxKmh, d / dt * 3.6)
        }
    }
    val times = points.mapNotNull { it.time }
    val duration = if (times.size > 1) (times.last() - times.first()) / 1000.0 else 0.0
    return GpxStats(dist / 1000, gain, moving, maxKmh, if (moving > 0) dist / 1000 / (moving / 3600) else 0.0, duration)
}

/** The processorResult the app reads: a GeoJSON LineString [lon, lat, ele?], stats and an elevation profile. */
fun processorResult(t: Track): Map<String, Any?> {
    var km = 0.0
    val profile = t.points.mapIndexedNotNull { i, p ->
        if (i > 0) km += haversineM(t.points[i - 1].lat, t.points[i - 1].lon, p.lat, p.lon) / 1000
        p.ele?.let { listOf(km, it) }
    }
    return mapOf(
        "id" to "proc-${t.id}",
        "geojson" to mapOf("type" to "FeatureCollection", "features" to listOf(mapOf(
            "type" to "Feature",
            "geometry" to mapOf("type" to "LineString", "coordinates" to t.points.map { p -> listOfNotNull(p.lon, p.lat, p.ele) }),
            "properties" to mapOf("name" to t.name, "points" to t.points.size),
        ))),
        "stats" to mapOf(
            "distance_km" to t.stats.distanceKm, "elevation_gain_m" to t.stats.elevationGainM,
            "moving_time_seconds" to t.stats.movingTimeSeconds, "max_speed_kmh" to t.stats.maxSpeedKmh,
            "avg_speed_kmh" to t.stats.avgSpeedKmh,
        ),
        "segments" to mapOf("count" to 1),
        "profile" to profile,
        "geometry_source" to "gpx",
        "fallback_reason" to null,
    )
}
