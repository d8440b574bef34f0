// Part of the stand-in for the app's backend, written for this project: the plain stand-in for the
// Open-Meteo forecast API (GET v1/forecast?latitude=&longitude=&current=&hourly=), served by
// BackendServer under weather/. It answers current conditions and an hourly forecast (forecast_hours,
// default 24, from the current hour, GMT), every value worked out deterministically from the
// coordinates and the hour: no randomness, no outside data.
package com.velnovan.backend

import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sin

class WeatherStandIn {
    private val units = mapOf(
        "temperature_2m" to "°C", "relative_humidity_2m" to "%", "precipitation_probability" to "%",
        "weather_code" to "wmo code", "wind_speed_10m" to "km/h", "wind_direction_10m" to "°",
    )
    private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm").withZone(ZoneOffset.UTC)

    /** All variables at a place for one epoch hour. */
    private fun at(lat: Double, lon: Double, hour: Long): Map<String, Number> {
        val solarHour = ((hour % 24) + lon / 15 + 24) % 24
        val temperature = 30 - 0.45 * abs(lat) + 6 * sin(2 * PI * (solarHour - 9) / 24) + 2 * sin(lat * 0.7 + lon * 1.3)
        val rain = (maxOf(0.0, sin(lat * 1.7 + lon * 2.3 + hour / 6.0)) * 90).roundToInt()
        val code = when {
            rain < 10 -> 0
            rain < 25 -> 1
            rain < 40 -> 2
            rain < 55 -> 3
            rain < 70 -> 61
            rain < 85 -> 63
            else -> 95
        }
        return mapOf(
            "temperature_2m" to (temperature * 10).roundToInt() / 10.0,
            "relative_humidity_2m" to 45 + rain / 2,
            "precipitation_probability" to rain,
            "weather_code" to code,
            "wind_speed_10m" to ((8 + 12 * abs(sin(lat * 0.9 - lon * 1.1 + hour / 8.0))) * 10).roundToInt() / 10.0,
            "wind_direction_10m" to ((lat * 37 + lon * 53 + hour * 5) % 360 + 360).roundToInt() % 360,
        )
    }

    fun forecast(query: Map<String, String>): Map<String, Any> {
        val lat = query["latitude"]?.toDoubleOrNull()
        val lon = query["longitude"]?.toDoubleOrNull()
        if (lat == null || lon == null) throw HttpError(400, mapOf("error" to true, "reason" to "latitude and longitude are required"))
        // Variables as asked for (comma-separated); all of them when the parameter is absent.
        fun wanted(param: String) = query[param]?.split(',')?.map { it.trim() }?.filter { it in units } ?: units.keys.toList()
        val now = System.currentTimeMillis()
        val hour = now / 3_600_000
        // Without forecast_hours, Open-Meteo starts at midnight and covers seven days; here the
        // series is 24 hours from the current hour.
        val hours = (0 until (query["forecast_hours"]?.toIntOrNull() ?: 24)).map { hour + it }
        val current = wanted("current")
        val hourly = wanted("hourly")
        val series = hours.map { at(lat, lon, it) }
        return mapOf(
            "latitude" to lat, "longitude" to lon, "generationtime_ms" to 0.1, "utc_offset_seconds" to 0,
            "timezone" to "GMT", "timezone_abbreviation" to "GMT", "elevation" to 0.0,
            "current_units" to (listOf("time", "interval") + current).associateWith { units[it] ?: if (it == "time") "iso8601" else "seconds" },
            "current" to mapOf("time" to timeFormat.format(java.time.Instant.ofEpochMilli(now / 900_000 * 900_000)), "interval" to 900) +
                current.associateWith { at(lat, lon, hour).getValue(it) },
            "hourly_units" to (listOf("time") + hourly).associateWith { units[it] ?: "iso8601" },
            "hourly" to mapOf("time" to hours.map { timeFormat.format(java.time.Instant.ofEpochMilli(it * 3_600_000)) }) +
                hourly.associateWith { v -> series.map { it.getValue(v) } },
        )
    }
}
