/*
 * An immutable value for one camera alert. speedLimit and road may be null.
 */
package com.velnovan.app.ui.screens.ride.layers

data class HudCameraAlertState(
    val cameraType: String,
    val speedLimit: Int?,
    val distanceMeters: Int,
    val road: String?
)
