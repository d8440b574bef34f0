package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

/**
 * Petición para notificar un roadbook completado.
 */
data class RoadbookCompletedRequest(
    @SerializedName("own_roadbook_completed")
    val ownRoadbookCompleted: Boolean = false,
    @SerializedName("threepeat")
    val threepeat: Boolean = false,
    @SerializedName("track_id")
    val trackId: Long? = null
)
