// Part of the stand-in for the app's backend, written for this project: the plain stand-in for the
// routing engine (Valhalla) that the backend's route endpoint (POST route/) proxies. It answers a route
// straight through the given points, densified, in Valhalla's shape (one leg per pair of points,
// polyline6 shapes, maneuvers, surface details), with distance and duration worked out from the input
// by haversine and a speed per costing.
package com.velnovan.backend

import com.google.gson.JsonObject
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil

class RoutingStandIn {
    /** km/h per app costing profile. */
    private val speeds = mapOf(
        "fastest" to 90.0, "efficient" to 70.0, "shortest" to 50.0, "avoid_highways" to 60.0, "scenic_chill" to 50.0,
        "curvy_road" to 55.0, "adventure_lite" to 40.0, "gravel_flow" to 35.0, "wild" to 25.0, "tech_offroad" to 20.0,
    )
    private val surfaces = mapOf("adventure_lite" to "compacted", "gravel_flow" to "gravel", "wild" to "dirt", "tech_offroad" to "ground")
    private val cardinals = listOf("norte", "noreste", "este", "sureste", "sur", "suroeste", "oeste", "noroeste")
    private val es = Locale.forLanguageTag("es")

    fun route(body: JsonObject): Map<String, Any?> {
        val locations = body.getAsJsonArray("locations")?.map { latLonOf(it.asJsonObject) } ?: fail(400, "Faltan locations.")
        if (locations.size < 2) fail(400, "Hacen falta al menos dos puntos.")
        val costing = body.get("costing")?.takeUnless { it.isJsonNull }?.asString ?: "fastest"
        val kmh = speeds[costing] ?: 50.0
        val pairs = locations.zipWithNext()
        val legs = pairs.mapIndexed { i, (a, b) ->
            val previous = if (i == 0) null else pairs[i - 1].let { (p, q) -> bearingDeg(p.first, p.second, q.first, q.second) }
            leg(a, b, previous, i == pairs.lastIndex, kmh, surfaces[costing] ?: "paved")
        }
        val km = legs.sumOf { it.second }
        val coordinates = pairs.flatMapIndexed { i, (a, b) -> densify(a, b).drop(if (i == 0) 0 else 1) }.map { listOf(it.second, it.first) }
        return mapOf(
            "legs" to legs.map { it.first },
            "geometry" to mapOf("type" to "LineString", "coordinates" to coordinates),
            "meta" to mapOf("distance_km" to km, "duration_seconds" to km / kmh * 3600, "costing" to costing),
        )
    }

    private fun leg(a: Pair<Double, Double>, b: Pair<Double, Double>, previousBearing: Double?, last: Boolean, kmh: Double, surface: String): Pair<Map<String, Any?>, Double> {
        val points = densify(a, b)
        val km = haversineM(a.first, a.second, b.first, b.second) / 1000
        val bearing = bearingDeg(a.first, a.second, b.first, b.second)
        val end = points.lastIndex
        val (type, text) = when {
            previousBearing == null -> 1 to "Dirígete al ${cardinals[((bearing + 22.5) / 45).toInt() % 8]}."
            else -> ((bearing - previousBearing + 540) % 360 - 180).let { turn ->
                when {
                    abs(turn) < 30 -> 8 to "Continúa recto."
                    turn > 0 -> 10 to "Gira a la derecha."
                    else -> 15 to "Gira a la izquierda."
                }
            }
        }
        val onward = if (km >= 1) String.format(es, "Continúa durante %.1f kilómetros.", km) else "Continúa durante ${(km * 1000).toInt()} metros."
        val maneuvers = mutableListOf(maneuver(type, text, onward, km, km / kmh * 3600, 0, end))
        if (last) maneuvers += maneuver(4, "Has llegado a tu destino.", null, 0.0, 0.0, end, end)
        return mapOf(
            "shape" to encodePolyline6(points),
            "maneuvers" to maneuvers,
            "summary" to mapOf("length" to km, "time" to km / kmh * 3600),
            "details" to mapOf("surface" to listOf(listOf(0, end, surface))),
        ) to km
    }

    /**
     * street_names is always an empty list here, while Valhalla lists the names of the roads a
     * maneuver takes wherever its map data has them.
     */
    private fun maneuver(type: Int, text: String, post: String?, km: Double, seconds: Double, begin: Int, end: Int) = mapOf(
        "type" to type, "instruction" to text, "verbal_transition_alert_instruction" to text,
        "verbal_pre_transition_instruction" to text, "verbal_post_transition_instruction" to post,
        "street_names" to emptyList<String>(), "length" to km, "time" to seconds,
        "begin_shape_index" to begin, "end_shape_index" to end,
    )

    /** The straight line a→b as points at most 50 m apart (both ends included). */
    private fun densify(a: Pair<Double, Double>, b: Pair<Double, Double>): List<Pair<Double, Double>> {
        val n = maxOf(1, ceil(haversineM(a.first, a.second, b.first, b.second) / 50).toInt())
        return (0..n).map { i -> (a.first + (b.first - a.first) * i / n) to (a.second + (b.second - a.second) * i / n) }
    }

    /** Google's polyline algorithm with precision 1e6 (Valhalla's polyline6), lat before lon. */
    fun encodePolyline6(points: List<Pair<Double, Double>>): String {
        val out = StringBuilder()
        var prevLat = 0L
        var prevLon = 0L
        fun put(delta: Long) {
            var v = if (delta < 0) (delta shl 1).inv() else delta shl 1
            while (v >= 0x20) {
                out.append(((0x20L or (v and 0x1f)) + 63).toInt().toChar())
                v = v shr 5
            }
            out.append((v + 63).toInt().toChar())
        }
        for ((lat, lon) in points) {
            val la = Math.round(lat * 1e6)
            val lo = Math.round(lon * 1e6)
            put(la - prevLat)
            put(lo - prevLon)
            prevLat = la
            prevLon = lo
        }
        return out.toString()
    }
}
