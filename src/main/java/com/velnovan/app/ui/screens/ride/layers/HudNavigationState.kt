/*
 * Holds the navigation flags plus the next maneuver and its distance, both null unless set.
 */
package com.velnovan.app.ui.screens.ride.layers

import com.velnovan.app.core.data.network.api.valhalla.Maneuver

data class HudNavigationState(
    val isNavigating: Boolean,
    val isOffRoute: Boolean = false,
    val nextManeuver: Maneuver? = null,
    val maneuverDistance: Double? = null
)
