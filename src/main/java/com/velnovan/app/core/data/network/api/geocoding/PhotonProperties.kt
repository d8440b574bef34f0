package com.velnovan.app.core.data.network.api.geocoding

import com.google.gson.annotations.SerializedName

/**
 * Every property is optional in Photon's answers.
 */
data class PhotonProperties(
    val name: String?,
    val city: String?,
    val country: String?,
    @SerializedName("osm_id") val osmId: Long?,
    @SerializedName("osm_type") val osmType: String?
)
