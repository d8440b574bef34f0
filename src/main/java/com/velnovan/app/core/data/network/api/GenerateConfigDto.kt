/*
 * Settings for generating an event; Gson writes radiusMeters and pointType under snake_case keys,
 * and Kotlin defaults fill omitted fields.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class GenerateConfigDto(
    @JvmField
    @SerializedName("radius_meters")
    val radiusMeters: Int,
    val difficulty: String = "normal",
    val mode: String = "WILD",
    @SerializedName("point_type")
    val pointType: String = "random_accessible",
    val bearing: Any = "random"
)
