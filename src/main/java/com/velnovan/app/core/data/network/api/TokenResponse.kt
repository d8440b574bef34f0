/*
 * Holds a token reply; Gson maps the JSON keys access, refresh and signing_key, and the last two
 * are nullable.
 */
package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

data class TokenResponse(
    @SerializedName("access") val accessToken: String,
    @SerializedName("refresh") val refreshToken: String? = null,
    @SerializedName("signing_key") val signingKey: String? = null,
)
