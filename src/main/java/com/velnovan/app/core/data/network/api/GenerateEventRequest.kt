/*
 * Request body: user location under user_location, generation settings under config.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class GenerateEventRequest(
    @SerializedName("user_location")
    val userLocation: LocationDto,
    @SerializedName("config")
    val config: GenerateConfigDto
)
