/*
 * One Photon search hit: its geometry and its place properties.
 */
package com.velnovan.app.core.data.network.api.geocoding

data class PhotonFeature(
    val geometry: PhotonGeometry,
    val properties: PhotonProperties
)
