package com.velnovan.app.core.data.network.api

/**
 * A position sent to the server, written as lat and lon.
 */
data class LocationDto(
    val lat: Double,
    val lon: Double
)
