/*
 * Holds the map extract endpoint's reply, including the download URL.
 */
package com.velnovan.app.core.data.network.api

data class ExtractMapResponse(
    val status: String,
    val filename: String,
    val download_url: String,
    val bbox: String,
    val max_zoom: Int
)
