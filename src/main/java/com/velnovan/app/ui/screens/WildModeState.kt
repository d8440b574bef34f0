/*
 * Holds one immutable snapshot of an event, the user's location and heading, and the nullable
 * distance and bearings to a target.
 */
package com.velnovan.app.ui.screens

import android.location.Location
import com.velnovan.app.core.data.network.api.EventDto

/**
 * Every field has a default, so WildModeState() gives a state with no event, no location and
 * heading 0.
 */
data class WildModeState(
    val event: EventDto? = null,
    val distanceToTargetMeters: Float? = null,
    val headingToTarget: Float? = null,
    val relativeBearing: Float? = null,
    val isTargetReached: Boolean = false,
    val isSurrendered: Boolean = false,
    val userLocation: Location? = null,
    val userHeading: Float = 0f
)
