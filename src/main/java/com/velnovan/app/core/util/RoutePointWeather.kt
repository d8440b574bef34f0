package com.velnovan.app.core.util

import org.maplibre.android.geometry.LatLng

/**
 * Forecast at one sampled point of a route. distanceKm is where the point lies along the
 * route as RouteWeatherProcessor measures it (km from the start, one decimal); temperature is in
 * °C.
 */
data class RoutePointWeather(
    val distanceKm: Double,
    val point: LatLng,
    val temperature: Double,
    val code: Int,
    val emoji: String,
    val label: String
)
