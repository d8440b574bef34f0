/*
 * Route totals from the backend: length in kilometres and duration in seconds.
 */
package com.velnovan.app.core.data.network.api.valhalla

import com.google.gson.annotations.SerializedName

data class ValhallaMeta(
    @SerializedName("distance_km") val distanceKm: Double,
    @SerializedName("duration_seconds") val durationSeconds: Double
)
