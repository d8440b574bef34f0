/*
 * The whole route line as GeoJSON coordinates; both fields may be null.
 */
package com.velnovan.app.core.data.network.api.valhalla

data class ValhallaGeometry(
    val type: String?,
    val coordinates: List<List<Double>>? // [[lon, lat], ...]
)
