package com.velnovan.app.core.data.network.api

/**
 * One route point; EventDto stores waypoints as [lon, lat] pairs.
 */
data class WaypointDto(
    val lat: Double,
    val lon: Double
)
