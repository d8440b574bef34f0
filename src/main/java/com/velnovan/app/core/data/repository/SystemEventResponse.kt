/*
 * Holds one system event with a title, a description and an optional target area.
 */
package com.velnovan.app.core.data.repository

data class SystemEventResponse(
    val id: Int,
    val title: String,
    val description: String,
    val target_latitude: Double? = null,
    val target_longitude: Double? = null,
    val target_radius_meters: Double? = null
)
