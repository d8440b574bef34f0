package com.velnovan.app.core.data.network.api

/**
 * Request for the map extract endpoint.
 */
data class ExtractMapRequest(
    val bbox: String,
    val max_zoom: Int = 14
)
