/*
 * Geometry type string plus coordinate positions as nested Double lists.
 */
package com.velnovan.app.core.data.network.api

data class GeometryData(
    val type: String,
    val coordinates: List<List<Double>> // [[lon, lat], ...]
)
