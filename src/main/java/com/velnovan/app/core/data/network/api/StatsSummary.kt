/*
 * Nullable summary of distance in km, ascent in metres, and duration.
 */
package com.velnovan.app.core.data.network.api

data class StatsSummary(
    val distance_km: Double?,
    val ascent_m: Double?,
    val duration: Double?
)
