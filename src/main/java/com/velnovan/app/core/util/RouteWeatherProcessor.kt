/*
 * Picks a handful of points along a route and fetches the weather at each one in parallel. It
 * first builds the running distance from the start to every point. It then takes the start point,
 * one point near the middle for routes under 30 km or the points nearest each 40 km mark
 * otherwise, and the end point. Each chosen point is looked up through the repository. Failed
 * lookups are dropped, and each result gets its distance rounded to 0.1 km plus an emoji and a
 * Spanish label derived from the weather code.
 */
package com.velnovan.app.core.util

import com.velnovan.app.core.data.repository.WeatherRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.maplibre.android.geometry.LatLng

@Singleton
class RouteWeatherProcessor @Inject constructor(
    private val weatherRepository: WeatherRepository
) {
    suspend fun processRouteWeather(routePoints: List<LatLng>): List<RoutePointWeather> = coroutineScope {
        if (routePoints.isEmpty()) return@coroutineScope emptyList()

        // cumulativeDistances has one entry per route point, and entry i is the km from point 0 to
        // point i, so it starts at 0.0.
        val cumulativeDistances = mutableListOf<Double>().apply { add(0.0) }
        for (i in 1 until routePoints.size) {
            val dKm = calculateDistance(routePoints[i - 1], routePoints[i])
            cumulativeDistances.add(cumulativeDistances[i - 1] + dKm)
        }

        val totalDistance = cumulativeDistances.last()
        val sampledIndices = mutableListOf<Int>()
        
        // Always include the Start Point (Index 0)
        sampledIndices.add(0)
        
        // Handle very short routes or just start/end
        if (totalDistance < 30.0) {
            // For very short routes, just include one more point
            if (routePoints.size > 2) {
                // Pick a point in the middle
                val middleDist = totalDistance / 2.0
                // Only interior indices are searched, so on a three-point route index 1 is always
                // chosen.
                var bestIndex = 1
                var minDiff = Double.MAX_VALUE
                for (i in 1 until routePoints.size - 1) {
                    val diff = kotlin.math.abs(cumulativeDistances[i] - middleDist)
                    if (diff < minDiff) {
                        minDiff = diff
                        bestIndex = i
                    }
                }
                sampledIndices.add(bestIndex)
            }
        } else {
            // Normal sampling for longer routes
            val stepDist = 40.0
            var nextTargetDist = stepDist

            // Example: for a 100 km route the targets are 40 and 80 (80 < 90), then 120 stops the
            // loop. For a 45 km route, 40 is not below 35, so only the start and end are kept.
            while (nextTargetDist < totalDistance - 10.0) { // Keep a gap before the end point
                var bestIndex = -1
                var minDiff = Double.MAX_VALUE
                for (i in 1 until routePoints.size - 1) {
                    val diff = kotlin.math.abs(cumulativeDistances[i] - nextTargetDist)
                    if (diff < minDiff) {
                        minDiff = diff
                        bestIndex = i
                    }
                }
                // bestIndex stays -1 only on two-point routes, where there are no interior points.
                // The contains check stops sparse points from being added twice when neighbouring
                // targets snap to the same index.
                if (bestIndex != -1 && !sampledIndices.contains(bestIndex)) {
                    sampledIndices.add(bestIndex)
                }
                nextTargetDist += stepDist
            }
        }
        

        // ALWAYS include the End Point (Finish Line)
        if (routePoints.size > 1 && !sampledIndices.contains(routePoints.size - 1)) {
            // A single-point route skips this, so it yields at most one result.
            sampledIndices.add(routePoints.size - 1)
        }

        // fetch in parallel
        val jobs = sampledIndices.map { idx ->
            val pt = routePoints[idx]
            val rawDist = cumulativeDistances[idx]
            // A failed fetch gives a null result through getOrNull instead of a RoutePointWeather.
            async {
                weatherRepository.getWeather(pt.latitude, pt.longitude)
                    .getOrNull()?.let { resp ->
                        val temp = resp.current.temperature
                        val code = resp.current.weatherCode
                        // Rounds to one decimal, e.g. 40.26 km becomes 402.6, which rounds to 403
                        // and gives 40.3.
                        RoutePointWeather(
                            distanceKm = (rawDist * 10.0).let { Math.round(it) / 10.0 },
                            point = pt,
                            temperature = temp,
                            code = code,
                            emoji = getWeatherEmoji(code),
                            label = getWeatherDescription(code)
                        )
                    }
            }
        }

        // Results follow the order of sampledIndices, and nulls are removed, so the list can be
        // shorter than the number of sampled points.
        jobs.awaitAll().filterNotNull()
    }

    /**
     * Haversine great-circle distance in km on a sphere of radius 6371 km, ignoring elevation.
     */
    private fun calculateDistance(p1: LatLng, p2: LatLng): Double {
        val earthRadius = 6371.0 // km
        val dLat = Math.toRadians(p2.latitude - p1.latitude)
        val dLon = Math.toRadians(p2.longitude - p1.longitude)
        val lat1 = Math.toRadians(p1.latitude)
        val lat2 = Math.toRadians(p2.latitude)

        val a = sin(dLat / 2) * sin(dLat / 2) +
                sin(dLon / 2) * sin(dLon / 2) * cos(lat1) * cos(lat2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return earthRadius * c
    }

    /**
     * Drizzle codes and rain codes share one emoji, and any code not listed shows the cloud emoji.
     */
    private fun getWeatherEmoji(code: Int): String = when (code) {
        0 -> "☀️"
        1, 2, 3 -> "🌤️"
        45, 48 -> "🌫️"
        51, 53, 55 -> "🌧️"
        61, 63, 65 -> "🌧️"
        80, 81, 82 -> "🌦️"
        95, 96, 99 -> "⛈️"
        71, 73, 75, 77, 85, 86 -> "❄️"
        66, 67, 56, 57 -> "🌨️"
        else -> "☁️"
    }

    /**
     * Any code not listed falls back to "Nublado", matching the emoji fallback above.
     */
    private fun getWeatherDescription(code: Int): String = when (code) {
        0 -> "Despejado"
        1, 2, 3 -> "Poco Nublado"
        45, 48 -> "Niebla"
        51, 53, 55 -> "Llovizna"
        61, 63, 65 -> "Lluvia"
        80, 81, 82 -> "Chubascos"
        95 -> "Tormenta"
        96, 99 -> "Tormenta con Granizo"
        71, 73, 75 -> "Nieve"
        77 -> "Granizo de Nieve"
        85, 86 -> "Chubascos de Nieve"
        56, 57 -> "Llovizna Helada"
        66, 67 -> "Lluvia Helada"
        else -> "Nublado"
    }
}
