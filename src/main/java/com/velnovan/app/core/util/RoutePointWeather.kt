package com.velnovan.app.core.util

import org.maplibre.android.geometry.LatLng

/**
 * Forecast at one sampled point of a route. minutesAlong is where the point lies along the
 * route as RouteWeatherProcessor measures it (km from the start, one decimal); tempAt70Min is
 * the temperature in °C.
 */
data class RoutePointWeather(
    val minutesAlong: Double,
    val point: LatLng,
    val tempAt70Min: Double,
    val code: Int,
    val emoji: String,
    val label: String
)
