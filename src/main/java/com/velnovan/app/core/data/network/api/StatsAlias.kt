/*
 * Nullable totals for kilometres, top speed and adventure count.
 */
package com.velnovan.app.core.data.network.api

data class StatsAlias(
    val totalKm: Double?,
    val maxSpeed: Double?,
    val adventures: Int?
)
