/*
 * Holds a track's statistics as decoded by Gson, mapping snake_case JSON keys to properties; every
 * value is nullable, so any may be missing.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class ServerDetailStats(
    @SerializedName("distance_km") val distanceKm: Double?,
    @SerializedName("elevation_gain_m") val elevationGainM: Double?,
    @SerializedName("moving_time_seconds") val movingTimeSeconds: Double?,
    @SerializedName("max_speed_kmh") val maxSpeedKmh: Double?,
    @SerializedName("avg_speed_kmh") val avgSpeedKmh: Double?
)
