package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

// === Friends Locations (VelnoVan API) ===

data class FriendLocation(
    val user_id: Int,
    val username: String,
    val lat: Double,
    val lon: Double,
    val heading: Float,
    val activity: String,
    @SerializedName(value = "avatar_url", alternate = ["avatar"])
    val avatar_url: String?,
    val is_ready: Boolean = false,
    val updated_at: String
)
