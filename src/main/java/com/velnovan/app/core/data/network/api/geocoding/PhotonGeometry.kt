/*
 * Coordinates of a Photon hit, longitude first as in GeoJSON.
 */
package com.velnovan.app.core.data.network.api.geocoding

data class PhotonGeometry(
    val type: String?,
    val coordinates: List<Double> // [lon, lat]
)
