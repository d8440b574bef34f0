package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

/**
 * Refresh de sesión: el cliente envía el refresh guardado.
 */
data class RefreshRequest(
    @SerializedName("refresh")
    val refreshToken: String
)
