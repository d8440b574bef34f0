/*
 * Holds a status string and username parsed by Gson.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class BanResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("username")
    val username: String
)
