/*
 * One GeoJSON feature; geometry and free-form properties are both nullable.
 */
package com.velnovan.app.core.data.network.api

data class GeoJsonFeature(
    val type: String,
    val geometry: GeometryData?,
    val properties: Map<String, Any>?
)
