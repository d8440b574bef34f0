package com.velnovan.app.ui.components

/**
 * A single colored segment of the maneuver overlay polyline.
 */
@Deprecated("Use RouteSegment instead")
data class ManeuverSegment(
    val startIndex: Int,
    val endIndex: Int,
    val type: Int,
    val color: String,
)
