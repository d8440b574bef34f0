/*
 * Request body for a location-targeted event, with event_type defaulting to "system" and config to
 * null.
 */
package com.velnovan.app.core.data.repository

data class CreateSystemEventRequest(
    val title: String,
    val description: String,
    val target_latitude: Double,
    val target_longitude: Double,
    val target_radius_meters: Double,
    val event_type: String = "system",
    val config: AdminEventConfig? = null,
)
