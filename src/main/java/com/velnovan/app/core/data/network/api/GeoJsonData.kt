/*
 * Top-level GeoJSON object; features may be null and need checking.
 */
package com.velnovan.app.core.data.network.api

data class GeoJsonData(
    val type: String,
    val features: List<GeoJsonFeature>?
)
