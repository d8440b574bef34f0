package com.velnovan.app.core.data.network.api.geocoding

/**
 * Photon answers a GeoJSON FeatureCollection.
 */
data class PhotonResponse(
    val features: List<PhotonFeature>
)
