/*
 * Carries optional new values for a system event's title, description and target area, each
 * defaulting to null.
 */
package com.velnovan.app.core.data.repository

data class UpdateSystemEventRequest(
    val title: String? = null,
    val description: String? = null,
    val target_latitude: Double? = null,
    val target_longitude: Double? = null,
    val target_radius_meters: Double? = null
)
