// Part of the stand-in for the app's backend, written for this project: the plain stand-in for the
// Photon geocoder (GET api/?q=&lat=&lon=), served by BackendServer under photon/. It searches the small
// place list in places.json (next to this file) by case- and accent-insensitive substring, nearest
// first when lat/lon are given, and answers a GeoJSON FeatureCollection with Photon's properties
// (name, city, country, osm_id, osm_type, …).
package com.velnovan.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/**
 * Answers Photon-shaped searches from a fixed place list that is loaded lazily, once. Matching is
 * a plain substring test on name, city and state, sorted nearest first when lat and lon are given,
 * rather than Photon's ranked full-text search with a location bias.
 */
class GeocoderStandIn {
    private val places: List<JsonObject> by lazy {
        val text = javaClass.getResourceAsStream("places.json")?.reader(Charsets.UTF_8)?.readText()
            ?: File(System.getProperty("velnovan.backend.places", "stubs/backend/com/velnovan/backend/places.json"))
                .takeIf { it.exists() }?.readText(Charsets.UTF_8)
        if (text == null) System.err.println("GeocoderStandIn: places.json not found; searches find nothing")
        text?.let { JsonParser.parseString(it).asJsonObject.getAsJsonArray("places").map { p -> p.asJsonObject } }.orEmpty()
    }

    private fun JsonObject.lat() = get("lat").asDouble
    private fun JsonObject.lon() = get("lon").asDouble

    fun search(query: Map<String, String>): Map<String, Any> {
        val q = fold(query["q"]?.trim().orEmpty())
        if (q.isEmpty()) fail(400, "missing search term 'q'")
        val lat = query["lat"]?.toDoubleOrNull()
        val lon = query["lon"]?.toDoubleOrNull()
        val limit = query["limit"]?.toIntOrNull() ?: 10
        val hits = places.filter { p -> listOf("name", "city", "state").any { p.get(it)?.asString?.let(::fold)?.contains(q) == true } }
            .let { if (lat != null && lon != null) it.sortedBy { p -> haversineM(lat, lon, p.lat(), p.lon()) } else it }
        return mapOf("type" to "FeatureCollection", "features" to hits.take(limit).map { p ->
            mapOf(
                "type" to "Feature",
                "geometry" to mapOf("type" to "Point", "coordinates" to listOf(p.lon(), p.lat())),
                "properties" to p.entrySet().filter { it.key != "lat" && it.key != "lon" }.associate { it.key to it.value } + ("type" to p.get("osm_value")),
            )
        })
    }

    /** The country of the nearest listed place within 150 km, or null. */
    fun countryNear(lat: Double, lon: Double): String? =
        places.minByOrNull { haversineM(lat, lon, it.lat(), it.lon()) }
            ?.takeIf { haversineM(lat, lon, it.lat(), it.lon()) < 150_000 }?.get("country")?.asString
}
