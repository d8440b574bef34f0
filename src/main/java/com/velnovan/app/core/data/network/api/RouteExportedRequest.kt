package com.velnovan.app.core.data.network.api

import com.google.gson.annotations.SerializedName

/**
 * Petición para registrar rutas exportadas.
 */
data class RouteExportedRequest(
    @SerializedName("count")
    val count: Int = 1
)
